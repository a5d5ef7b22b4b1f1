package com.galmeto.kkpush.agora.date;

import android.content.Context;
import android.hardware.Camera;

import com.galmeto.engine.live.CameraCapture;
import com.galmeto.engine.render.KkGLSurfaceView;

/**
 * Stand-in for the date-song room's RTC engine with video and a pushed stream (Agora and the
 * camera are not served here): the camera preview hands the GL surface to the callback as the
 * local video, and a push URL counts as published at once.
 */
public class DateSongAgoraEngine extends DateAgoraEngine {

    private CameraCapture.PreviewSizeType previewSizeType;
    private String pushUrl;
    private String streamInfo;
    private boolean videoStarted;
    private int recordingVolume = 100;
    private int playbackVolume = 100;

    public DateSongAgoraEngine(Context context, long uid, boolean video, KkGLSurfaceView surfaceView, AgoraEngineCallback callback) {
        super(context, uid, video, surfaceView, callback);
    }

    public void setPreviewSizeType(CameraCapture.PreviewSizeType type) {
        previewSizeType = type;
    }

    public void startCameraPreview() {
        previewing = true;
        if (callback != null && surfaceView != null) {
            mainHandler.post(() -> callback.onLocalVideoReady(uid, surfaceView));
        }
    }

    /** The stand-in has no camera, so there is no preview size (null). */
    public Camera.Size getPreviewSize() {
        return null;
    }

    public void startVideo() {
        videoStarted = true;
    }

    public void stopVideo() {
        videoStarted = false;
    }

    public void setPushUrl(boolean push, String url) {
        pushUrl = push ? url : null;
        publishing = push && url != null;
        if (publishing && callback != null) {
            mainHandler.post(() -> callback.onStreamPublished(url, 0));
        }
    }

    public void setStreamInfo(String info) {
        streamInfo = info;
    }

    public void adjustRecordingVolume(int volume) {
        recordingVolume = volume;
    }

    public void adjustPlaybackVolume(int volume) {
        playbackVolume = volume;
    }
}
