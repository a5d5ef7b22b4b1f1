package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the SVGA player library's parser: an animation of the app's assets "parses" when the
 * asset is there, one at a URL when the URL answers with a file (nothing is decoded); the answer
 * comes on the main thread.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetName, ParseCompletion callback) {
        boolean found;
        try (InputStream in = context.getAssets().open(assetName)) {
            found = in != null;
        } catch (IOException e) {
            found = false;
        }
        answer(found, assetName, callback);
    }

    /** Downloads the animation on a thread of its own. */
    public void parse(URL url, ParseCompletion callback) {
        new Thread(() -> {
            boolean found;
            try (InputStream in = url.openStream()) {
                found = in.read() >= 0;
            } catch (IOException e) {
                found = false;
            }
            answer(found, url.toString(), callback);
        }, "svga-parser").start();
    }

    private static void answer(boolean found, String source, ParseCompletion callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (found) {
                callback.onComplete(new SVGAVideoEntity(source));
            } else {
                callback.onError();
            }
        });
    }
}
