package com.galmeto.kkcommon.struct;

/**
 * An alpha video (a video with a transparent part) the room socket asks to play: its URL; "type" 1
 * is a gift animation (played by the gift player), "fullScreen" 1 plays over the whole screen.
 */
public class RoomAlphaVideoBean {
    public String animationUrl;
    public int type;
    public int fullScreen;

    public boolean isGiftAnimation() {
        return type == 1;
    }

    public boolean isFullScreen() {
        return fullScreen == 1;
    }
}
