package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SVGA player library's replaceable images of an animation: it keeps the image
 * (a bitmap or a URL) set for each key.
 */
public class SVGADynamicEntity {
    private final Map<String, Object> images = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        images.put(forKey, bitmap);
    }

    public void setDynamicImage(String url, String forKey) {
        images.put(forKey, url);
    }

    /** A text drawn with the paint in place of the image of forKey. */
    public void setDynamicText(String text, android.text.TextPaint paint, String forKey) {
        images.put(forKey, text);
    }

    public Object getDynamicImage(String forKey) {
        return images.get(forKey);
    }
}
