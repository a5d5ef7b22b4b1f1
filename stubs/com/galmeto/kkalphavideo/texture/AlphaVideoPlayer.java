package com.galmeto.kkalphavideo.texture;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the app's alpha-video player view (a video decoder and GL renderer are not rebuilt
 * here): while a video "plays", for a fixed time, it shows a plain translucent colour in its place;
 * then the completion callback runs.
 */
public class AlphaVideoPlayer extends View {

    /** How long the stand-in takes to "play" a video. */
    static final long PLAY_MILLIS = 3000;

    private Runnable completionCallback;
    private VideoTextureSurfaceRenderer.FitType fitType = VideoTextureSurfaceRenderer.FitType.FIT_OUT;
    private final float[] insets = new float[3];
    private String playing;
    private final Runnable complete = () -> {
        playing = null;
        if (completionCallback != null) {
            completionCallback.run();
        }
    };

    public AlphaVideoPlayer(Context context) {
        super(context);
    }

    public AlphaVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompletionCallback(Runnable callback) {
        completionCallback = callback;
    }

    public void setFitType(VideoTextureSurfaceRenderer.FitType fitType) {
        this.fitType = fitType;
    }

    /** The left, top and right insets of the video, as fractions of the view. */
    public void setInsect(float left, float top, float right) {
        insets[0] = left;
        insets[1] = top;
        insets[2] = right;
    }

    public void play(String path) {
        playing = path;
        setVisibility(VISIBLE);
        removeCallbacks(complete);
        postDelayed(complete, PLAY_MILLIS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (playing != null) {
            canvas.drawColor(0x5533CCFF);
        }
    }

    public void release() {
        removeCallbacks(complete);
        playing = null;
    }
}
