/*
 * joinChannel reads channelId when it is called, so setChannel must come first. The join result is
 * posted to the main thread, release drops a join that is still pending, and with no callback
 * joined stays false. isMuted reflects only the muted flag, which startPublish and
 * enableLocalAudio clear, not localAudio.
 */
package com.galmeto.kkpush.agora.date;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.galmeto.engine.render.KkGLSurfaceView;

/**
 * Stand-in for the date rooms' RTC engine (Agora voice/video is not served here). It sends and
 * receives no media: it keeps the channel, mic and publish state that the rooms read, and reports
 * the join to its callback on the main thread.
 */
public class DateAgoraEngine {

    protected final Context context;
    protected final long uid;
    protected final boolean video;
    protected final KkGLSurfaceView surfaceView;
    protected final AgoraEngineCallback callback;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected String appId;
    protected String channelId;
    protected int roomId;
    protected boolean joined;
    protected boolean muted;
    protected boolean localAudio = true;
    protected boolean publishing;
    protected boolean paused;
    protected boolean previewing;
    protected SurfaceView localView;

    public DateAgoraEngine(Context context, long uid, boolean video, KkGLSurfaceView surfaceView, AgoraEngineCallback callback) {
        this.context = context;
        this.uid = uid;
        this.video = video;
        this.surfaceView = surfaceView;
        this.callback = callback;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setChannel(String appId, String channelId) {
        this.appId = appId;
        this.channelId = channelId;
    }

    /** Joins the channel set by setChannel; a missing channel fails the join. */
    public void joinChannel(String token) {
        final String channel = channelId;
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (channel == null || channel.isEmpty()) {
                callback.onJoinFailed();
                return;
            }
            joined = true;
            callback.onJoinChannelSuccess(channel, (int) uid);
        });
    }

    public void setLocalView(SurfaceView view) {
        localView = view;
    }

    public void startPublish() {
        publishing = true;
        muted = false;
    }

    public void stopPublish() {
        publishing = false;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isMuted() {
        return muted;
    }

    public void enableLocalAudio() {
        muted = false;
    }

    public void disableLocalAudio() {
        muted = true;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void release() {
        joined = false;
        publishing = false;
        previewing = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
