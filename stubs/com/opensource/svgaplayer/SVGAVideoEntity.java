package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA player library's decoded animation (the library is not served here). It
 * keeps only where the animation came from; nothing is decoded.
 */
public class SVGAVideoEntity {
    private final String source;

    public SVGAVideoEntity(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
