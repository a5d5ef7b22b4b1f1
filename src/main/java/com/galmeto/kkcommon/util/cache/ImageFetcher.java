package com.galmeto.kkcommon.util.cache;

import android.content.Context;

/**
 * An ImageResizer for square pictures (size) or pictures of a given width and height.
 */
public class ImageFetcher extends ImageResizer {

    public ImageFetcher(Context context, int size) {
        super(context, size, size);
    }

    public ImageFetcher(Context context, int width, int height) {
        super(context, width, height);
    }
}
