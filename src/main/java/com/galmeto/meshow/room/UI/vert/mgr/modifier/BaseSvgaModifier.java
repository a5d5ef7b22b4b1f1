package com.galmeto.meshow.room.UI.vert.mgr.modifier;

import com.opensource.svgaplayer.SVGADrawable;

/** Changes an SVGA animation before it plays, e.g. puts an image or a text into a placeholder. */
public interface BaseSvgaModifier {
    void modify(SVGADrawable svgaDrawable);
}
