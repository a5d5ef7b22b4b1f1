/*
 * A FrameLayout laid over a dynamic's video that holds a centered spinner, hidden at first. The
 * player passes its state changes to onPlayStateChanged, which shows the spinner only while the
 * video is preparing or buffering.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The layer over a dynamic's video: shows a spinner while the video is being opened or buffers.
 */
public class BaseDynamicVideoPlayerController extends FrameLayout {
    protected TextureVideoPlayer videoPlayer;
    private final ProgressBar loading;

    public BaseDynamicVideoPlayerController(Context context) {
        super(context);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setVideoPlayer(TextureVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void onPlayStateChanged(int state) {
        // Every other state hides the spinner, whether the video is playing, paused or stopped.
        boolean waiting = state == TextureVideoPlayer.STATE_PREPARING
                || state == TextureVideoPlayer.STATE_BUFFERING_PLAYING;
        loading.setVisibility(waiting ? VISIBLE : GONE);
    }
}
