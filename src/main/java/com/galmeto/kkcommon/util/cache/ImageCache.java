/*
 * Keeps one process-wide LruCache of bitmaps, measured in kilobytes against a cap of an eighth of
 * the maximum heap; callers add with put and empty it with clearCache.
 */
package com.galmeto.kkcommon.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps recently made bitmaps (e.g. video thumbnails) in memory, by key, up to an eighth of the
 * app's memory.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        // The cap is in KB, the same unit sizeOf uses: a 256 MB heap gives 262144 KB / 8 = 32768
        // KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public void put(String key, Bitmap bitmap) {
        // Android's LruCache throws on a null key or value, so those are dropped instead.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void clearCache() {
        cache.evictAll();
    }
}
