/*
 * Builds one Glide bitmap request per call, resized to this instance's width and height and
 * centre-cropped; the loading picture and fade-in setting are kept on the instance, and
 * loadImage(url, view) uses the stored loading picture.
 */
package com.galmeto.kkcommon.util.cache;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Loads pictures by URL into views at a fixed size, with a picture shown while loading.
 */
public class ImageResizer {
    protected final Context context;
    private final int width;
    private final int height;
    private int loadingImage;
    private boolean fadeIn = true;

    public ImageResizer(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** The in-memory cache of the app's pictures. */
    public ImageCache getImageCache() {
        // loadImage does not go through this cache.
        return ImageCache.getInstance(context);
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void loadImage(String url, ImageView view) {
        loadImage(url, loadingImage, view);
    }

    public void loadImage(String url, int placeholder, ImageView view) {
        // Every picture is scaled to fill width by height, and whatever overflows is cut off.
        BitmapRequestBuilder<String, android.graphics.Bitmap> request = Glide.with(context).load(url).asBitmap().override(width, height).centerCrop();
        // A resource id of 0, which is loadingImage's default, sets no placeholder; otherwise the
        // same picture also stays up when the load fails.
        if (placeholder != 0) request = request.placeholder(placeholder).error(placeholder);
        if (!fadeIn) request = request.dontAnimate();
        request.into(view);
    }
}
