package com.galmeto.kkcommon.struct;

import java.util.Map;

/**
 * An SVGA animation the room socket asks to play: its URL, the sound to play with it, texts and
 * images to put in its placeholders, how many loops (0 for once) and its scale type; "type" 1 is a
 * gift animation (played by the gift player), "fullScreen" 1 plays over the whole screen.
 */
public class RoomSvgaBean {
    public String animationUrl;
    public String musicUrl;
    public Map<String, String> placeHolders;
    public int loops;
    public int scaleType;
    public int type;
    public int fullScreen;

    public boolean isGiftAnimation() {
        return type == 1;
    }

    public boolean isFullScreen() {
        return fullScreen == 1;
    }
}
