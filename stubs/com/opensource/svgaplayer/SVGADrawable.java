package com.opensource.svgaplayer;

import android.graphics.drawable.ColorDrawable;

/**
 * Stand-in for the SVGA player library's drawable: a plain translucent colour in place of the
 * animation, with the animation's replaceable images.
 */
public class SVGADrawable extends ColorDrawable {
    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        super(0x66FFB300);
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public SVGADynamicEntity getDynamicItem() {
        return dynamicItem;
    }
}
