package com.galmeto.kkpush.agora.date;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.galmeto.kkcommon.struct.Region;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Stand-in for the date rooms' RTC engine callback (the Agora engine is not served here): the
 * events the stand-in engines report; each does nothing unless a room overrides it.
 */
public abstract class AgoraEngineCallback {

    public void onJoinChannelSuccess(String channel, int uid) {
    }

    public void onJoinFailed() {
    }

    public void onConnectionLost() {
    }

    public void onNetworkError() {
    }

    public void onEngineError() {
    }

    public void onPushFailed() {
    }

    public void onStreamPublished(String url, int error) {
    }

    public void onPlayStateChanged(int playState) {
    }

    public void onLocalVideoReady(long uid, SurfaceView view) {
    }

    public void onRemoteVideoReady(long uid, SurfaceView view) {
    }

    public void onUserOffline(long uid, int playState) {
    }

    public void onUserStateChanged(long uid, int state) {
    }

    public void onRemoteAudioStateChanged(long uid, int audioState) {
    }

    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onSnapshot(Bitmap bitmap, int uid) {
    }

    /** The region of a user's video in the mixed stream, or null for the engine's own layout. */
    public Region getRegion(long uid) {
        return null;
    }
}
