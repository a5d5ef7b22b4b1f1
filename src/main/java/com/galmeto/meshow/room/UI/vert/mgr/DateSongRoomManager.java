/*
 * Runs a song-request date room: it joins a voice and video channel through a DateSongAgoraEngine,
 * keeps a DateSongModel that the UI control observes, and plays gifts and emojis on seats. Joining
 * runs fetchChannelIdAndJoin, then GetChannelIdReq when channelId or appId is empty, then
 * checkPermissionAndJoin, then joinChannel, which builds the engine only when none exists. Engine
 * callbacks pass speaker volumes to the model and video surfaces to the UI, and route connection,
 * join, push, network and engine errors to one retry dialog. releaseEngine clears the engine,
 * pushRoomId, channelId and appId together, so the next join after a release fetches the ids
 * again.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.engine.live.CameraCapture;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.http.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.http.parser.GetRoomPushUrlParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChannelIdReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RoomPushUrlReq;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.TaskThread;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkpush.agora.date.AgoraEngineCallback;
import com.galmeto.kkpush.agora.date.DateSongAgoraEngine;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongRoomUiControl;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * 点歌直播间管理
 */
public class DateSongRoomManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState, IMeshowVertMgr.IKKState {

    private static final String TAG = "DateRoomManager";
    public interface DateGiftPlayListener {
        void onGiftPlay();
    }

    /**
     * Created in joinChannel only above API level 19; on older devices it stays null and null is
     * passed to the engine.
     */
    private KkGLSurfaceView surfaceView = null;
    /**
     * Room whose push URL was last requested; zero or less means nothing is being pushed.
     * releaseEngine, joinChannel and onFragmentDestroy set it to 0, and a stop in updatePushStream
     * stores the non-positive id.
     */
    private long pushRoomId = 0;

    /**
     * 直播画面是否打开
     */
    private boolean videoOpen = false;
    /**
     * Previous seat state, kept so setOnSeat can detect a change from seated to unseated.
     */
    private boolean onSeat;
    /**
     * Channel id from GetChannelIdReq. Empty means it must be fetched again, and onLogin checks it
     * to decide whether to rejoin.
     */
    private String channelId;
    private String appId;
    private Context context;
    private DateSongModel model;
    private IFrag2MainAction itf;
    private DateSongRoomUiControl uicontrol;
    /**
     * Built lazily on the first failure and reused after that; destroy dismisses it and drops the
     * reference.
     */
    private KKDialog retryDialog;
    private DateSongMsgRequestor msgRequestor;
    private DateSongGiftPlayControl giftPlayControl;
    private RoomListener.DateRoomListener roomListener;

    /**
     * The listener fields passed to the UI control are already set here, because Java runs field
     * initializers before the constructor body. The constructor marks the host as a date room and
     * registers the UI control as an observer of the model.
     */
    public DateSongRoomManager(Context context1,
                               IFrag2MainAction itf,
                               View rootView,
                               View videoHost,
                               DateSongMsgRequestor msgRequestor,
                               RoomListener.DateRoomListener listener){
        context = context1;
        roomListener = listener;
        this.itf = itf;
        itf.setDateRoom(true);
        this.msgRequestor = msgRequestor;
        model = new DateSongModel();
        uicontrol = new DateSongRoomUiControl(context1, rootView, videoHost, uiControlListener,this.msgRequestor);
        uicontrol.setUICallBack(uiCallBack);
        model.addObserver(uicontrol);
        giftPlayControl = new DateSongGiftPlayControl(context1, rootView);
        new TaskThread(10);
    }

    public DateSongModel getModel() {
        return model;
    }

    public DateSongGiftPlayControl getGiftPlayControl() {
        return giftPlayControl;
    }

    public BaseDateMsgRequestor getMsgRequestor(){
        return msgRequestor;
    }

    @Override
    public int getType() {
        return 10;
    }

    public DateSongRoomUiControl getUiControl() {
        return uicontrol;
    }


    /**
     * Null while not joined. joinChannel refuses to build a second one, releaseEngine nulls it,
     * and the public methods that use it do nothing while it is null.
     */
    private DateSongAgoraEngine agoraEngine;
    private DateSongRoomUiControl.IUiControlListener uiControlListener = new DateSongRoomUiControl.IUiControlListener() {
        @Override
        public boolean isInteractionLocked() {
            // Interaction is locked while the room is exiting, and is also locked when no listener
            // is set.
            if (roomListener != null) {
                return roomListener.isRoomExiting();
            }
            return true;
        }

        @Override
        public int getTopMargin() {
            if (roomListener != null) {
                return roomListener.getVideoTop();
            }
            // Falls back to 71dp, converted to pixels, when no listener supplies the video top.
            return Util.dip2px(71F);
        }

        @Override
        public boolean canApply() {
            // Follows the model's self-applying flag; returns false before a model exists.
            if (model == null) {
                return false;
            }
            return model.isSelfApplying();
        }
    };

    private DateSongRoomUiControl.IUICallBack uiCallBack = new DateSongRoomUiControl.IUICallBack() {
        @Override
        public void onUserClick(long userId) {
            roomListener.onUserClick(userId);
        }
    };
    private AgoraEngineCallback agoraEngineCallback = new AgoraEngineCallback() {
        @Override
        public void onLocalVideoReady(long l, SurfaceView sv) {
            // Posted to the main thread because it touches views.
            runOnMainThread(() -> {
                uicontrol.setPreviewVideo(l, sv);
            });
        }

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
            // Null or empty speaker arrays are dropped. Otherwise the update is posted through
            // handlerCheck, so the model changes on that handler's thread instead of the
            // callback's thread.
            if (speakers != null && speakers.length > 0) {
                handlerCheck.post(new Runnable() {
                    @Override
                    public void run() {
                        model.updateVolume(speakers, totalVolume);
                    }
                });
            }
        }

        @Override
        public void onConnectionLost() {
            // All five failure callbacks lead to the same retry dialog, and that dialog ignores
            // repeats while it is showing.
            showRetryDialog();
        }

        @Override
        public void onJoinFailed() {
            showRetryDialog();
        }

        @Override
        public void onPushFailed() {
            showRetryDialog();
        }

        @Override
        public void onNetworkError() {
            showRetryDialog();
        }

        @Override
        public void onEngineError() {
            showRetryDialog();
        }

        @Override
        public void onStreamPublished(String s, int i) {
            super.onStreamPublished(s, i);
            Log.debug(TAG, "onStreamPublished---isOpenVideo = " + videoOpen);
            // When the stream is published, the engine's video is set again from videoOpen.
            // updatePushStream sets videoOpen before it starts publishing.
            if(videoOpen) {
                openVideo();
            } else {
                closeVideo();
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            super.onPlayStateChanged(playState);
            if(null != roomListener) {
                roomListener.updatePlayState(playState);
            }
        }

        @Override
        public void onUserOffline(long l, int playState) {
            super.onUserOffline(l, playState);
            if (roomListener != null) {
                roomListener.onUserOffline(l);
            }
        }

        @Override
        public void onRemoteVideoReady(long l, SurfaceView sv) {
            runOnMainThread(() -> {
                // Only the host's remote video is displayed; surfaces for other users are ignored.
                if(HostModel.isHost(l))
                    uicontrol.setHostVideo(l, sv);
            });
        }

        @Override
        public Region getRegion(long l) {
            return null;
        }

        @Override
        public void onSnapshot(Bitmap bitmap, int i) {

        }

        @Override
        public void onJoinChannelSuccess(String s, int i) {
            super.onJoinChannelSuccess(s, i);
            if (roomListener != null) {
                roomListener.onChannelJoined();
            }
        }
    };

    /**
     * Reuses the cached ids when both are non-empty. Otherwise it requests them for the listener's
     * room id and source and joins from the response. The fetch path needs a non-null
     * roomListener.
     */
    private void fetchChannelIdAndJoin() {

            if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(appId)) {
                checkPermissionAndJoin();
            } else {
                HttpTaskManager.getInstance().addTask(new GetChannelIdReq(context, roomListener.getRoomId(), roomListener.getRoomSource(), new IHttpCallback<ChannelIdParser>() {
                    @Override
                    public void onResponse(ChannelIdParser parser) throws Exception {
                        // The fetched ids are cached, so a later call made without a release, such
                        // as onOnline, skips the request.
                        channelId = parser.getChannelId();
                        appId = parser.getAppId();
                        Log.info(TAG, "appId = "+appId);
                        Log.info(TAG, "channelId = "+channelId);
                        checkPermissionAndJoin();
                    }
                }));
            }
    }

    @Override
    public void onRoomStatus(boolean isUp, long rid) {

    }

    @Override
    public void onRoomModeChanged(int upVisitorCount) {

    }

    private void showRetryDialog() {
        runOnMainThread(() -> {
            // A dialog already on screen is not shown again, so a burst of engine errors produces
            // one prompt.
            if (retryDialog != null &&retryDialog.isShowing()) {
                return;
            }
            if (retryDialog == null) {
                retryDialog = new KKDialog.Builder(context)
                        .setMessage(R.string.kk_in_room_fail)
                        .setPositiveButton(R.string.kk_room_retry, dialog -> {
                            // The engine is released first because joinChannel returns early while
                            // one exists. Releasing also empties the ids, so the retry fetches
                            // them again.
                            releaseEngine();
                            fetchChannelIdAndJoin();
                        }).setNegativeButton(R.string.kk_cancel, dialog -> {
                            if (roomListener != null){
                                roomListener.exitRoom();
                            }
                        }).create();
            }
            retryDialog.show();
        });
    }

    /**
     * Tells the server the user is leaving the one role he holds, checked in this order: a pending
     * apply is cancelled, else a host leaves the host seat, else a seated user leaves his seat. It
     * then notifies the listener, dismisses the play-rule pop, clears push and video state and
     * releases the engine.
     */
    private void resetState(){
        if(null != model) {
            if(model.isSelfApplying()) {
                msgRequestor.cancelApply();
            } else {
                if(HostModel.isSelfHost()) {
                    msgRequestor.leaveHost();
                } else if(model.isOnSeat(CommonSetting.getInstance().getUserId())) {
                    msgRequestor.leaveSeat();
                }
            }
        }
        if (roomListener != null) {
            roomListener.onEngineReleased();
            roomListener.onExitMic();
        }
        if (uicontrol != null) {
            uicontrol.onPlayRuleDismiss();
        }
        pushRoomId = 0;
        videoOpen = false;
        releaseEngine();
    }

    /**
     * Requests the microphone and camera. Both the granted and the denied callback join, so a
     * refusal still joins the channel. Context is cast to Activity, so the manager must be built
     * with an Activity context.
     */
    private void checkPermissionAndJoin() {
        KKPermissions.with((Activity)context).setOptions(true, false).permission(Permission.Group.MICROPHONE)
                .permission("android.permission.CAMERA")
                .request(new OnPermission() { //权限
                    @Override
                    public void hasPermission(List<String> list, boolean b) {
                        joinChannel(false);
                    }

                    @Override
                    public void noPermission(List<String> list) {
                        joinChannel(false);
                    }
                });

    }

    /** true while the user's mic is off in the room's channel */
    public boolean isMicMuted() {
        return agoraEngine != null && agoraEngine.isMuted();
    }

    /**
     * Reports the local mic state to the server: state 0 when muted and 1 otherwise, with seat
     * type 2 for the host and 0 for anyone else. Nothing is sent without an engine.
     */
    public void sendAudioState(){
        if(null != agoraEngine) {
            int seatType = HostModel.isSelfHost() ? 2 : 0;
            if (agoraEngine.isMuted()){
                msgRequestor.sendMicState(CommonSetting.getInstance().getUserId(), 0, seatType);
            } else {
                msgRequestor.sendMicState(CommonSetting.getInstance().getUserId(), 1, seatType);
            }
        }
    }

    /**
     * Releasing the engine also empties the channel and app ids, so the next join fetches them for
     * the new room.
     */
    public void onRoomChange() {
        Log.info(TAG, "onRoomChange");
        model.clear();
        releaseEngine();
    }

    @Override
    public void onStart() {
        // The engine is released on start and the listener is told, so audio stays off until a
        // later join.
        super.onStart();
        releaseEngine();
        roomListener.onEngineReleased();
        uicontrol.onPlayRuleDismiss();
    }

    @Override
    public void onStop() {
        if(null != giftPlayControl) {
          giftPlayControl.show();
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Gift animations are hidden while the keyboard is up; onStop shows them again.
        if(null != giftPlayControl) {
            giftPlayControl.hide();
        }
    }

    /**
     * Unlike releaseEngine, this releases the engine but keeps the reference and the ids. It
     * clears pushRoomId and resets the shared sponsor state.
     */
    public void onFragmentDestroy() {
        Log.info(TAG, "onFragmentDestroy");
        if(null != agoraEngine){
            agoraEngine.release();
        }
        pushRoomId = 0;
        SponsorModel.reset();
    }

    /**
     * Safe to call repeatedly: with no engine it still resets pushRoomId and empties both ids.
     */
    protected void releaseEngine(){
        if (null != agoraEngine){
            agoraEngine.release();
            agoraEngine = null;
        }
        pushRoomId = 0;
        channelId = "";
        appId     = "";
    }

    @Override
    public void destroy() {
        super.destroy();
        // The dialog is dismissed and dropped before resetState releases the engine; a later
        // failure would build a new one.
        if (retryDialog != null) {
            retryDialog.dismiss();
            retryDialog = null;
        }
        resetState();
    }

    public void pauseEngine() {
        if(null != agoraEngine) {
            agoraEngine.pause();
        }
    }

    public void resumeEngine() {
        if(null != agoraEngine) {
            agoraEngine.resume();
        }
    }

    /**
     * videoOpen changes only when an engine exists, so calls made before joining leave the
     * remembered state unchanged.
     */
    public void openVideo() {
        if(null != agoraEngine) {
            videoOpen = true;
            agoraEngine.startVideo();
        }
    }

    public void closeVideo() {
        if(null != agoraEngine) {
            videoOpen = false;
            agoraEngine.stopVideo();
        }
    }

    /**
     * Returns early if an engine already exists or appId is empty. The engine is built with the
     * current user id, which is why onLogin releases it and joins again.
     */
    private void joinChannel(boolean isCreator) {

        if (null != agoraEngine) {
            Log.error(TAG, "joinChannel but mEngine has inited");
            return;
        }

        if (TextUtils.isEmpty(appId)){
            return;
        }
        if (Build.VERSION.SDK_INT > 19) {
            surfaceView = new KkGLSurfaceView(context);
        }
        agoraEngine = new DateSongAgoraEngine(context, CommonSetting.getInstance().getUserId(), true, surfaceView, agoraEngineCallback);
        long uid = CommonSetting.getInstance().getUserId();
        Log.info(TAG, "uid = " + (uid > 0 ? uid : System.currentTimeMillis()));
        agoraEngine.setChannel(appId, channelId);
        // Cleared so the next updatePushStream call with a positive id requests a fresh push URL.
        pushRoomId = 0;
        agoraEngine.joinChannel(null);
    }

    public void setStreamUrl() {
        if(null != agoraEngine) {
            agoraEngine.setStreamInfo(getModel().getStreamInfo());
        }
    }

    /**
     * Handles three cases. A roomId of zero or less stops pushing, and only closes video if
     * nothing was being pushed. The same positive id as pushRoomId only toggles video. A new
     * positive id starts preview and requests a push URL. Example: calling (5, true) and then (5,
     * false) sends one request, and the second call only runs closeVideo.
     */
    public void updatePushStream(long roomId, boolean isOpenVideoStream) {
        if (agoraEngine == null) {
            return;
        }

        if (roomId <= 0) {
            // 若pushRoomId 已经是初始值，return
            if (pushRoomId <= 0) {
                closeVideo();
                return;
            }
            // Stores the non-positive id, so a second stop call takes the early-return branch.
            pushRoomId = roomId;
            Log.debug(TAG, "pushUrl = null");
            agoraEngine.setPushUrl(false, null);
            closeVideo();
        } else {
            // 多次来同一个 pushID 的包,更新推流状态
            if (pushRoomId > 0 && pushRoomId == roomId) {
                if (isOpenVideoStream) {
                    openVideo();
                } else {
                    closeVideo();
                }
                return;
            }
            startPreview();
            // Set before the request, so duplicate packets for the same room that arrive meanwhile
            // don't send a second request.
            pushRoomId = roomId;
            final boolean finalIsOpenVideoStream = isOpenVideoStream;
            HttpTaskManager.getInstance().addTask(new RoomPushUrlReq(roomId, 1, 0, new IHttpCallback<GetRoomPushUrlParser>() {
                @Override
                public void onResponse(GetRoomPushUrlParser parser) throws Exception {
                    if (parser != null) {
                        if ( parser.getErrorCode() == 0) {
                            // A stop or a release that ran while the request was in flight left
                            // pushRoomId at zero or less, so the late URL is ignored.
                            if(pushRoomId <= 0) {
                                return;
                            }
                            // videoOpen is set before startVideo, so onStreamPublished later opens
                            // or closes video as this call asked.
                            videoOpen = finalIsOpenVideoStream;
                            agoraEngine.startVideo();
                            Log.debug(TAG, "pushUrl = " + parser.getPushUrl());
                            agoraEngine.setPushUrl(true, parser.getPushUrl());
                            setStreamUrl();
                        }
                    }
                }
            }));
        }
    }

    public void startPreview() {
        // Skips when there is no engine or the camera is already previewing, so repeated host-mode
        // or push calls start the camera only once.
        if (agoraEngine == null || agoraEngine.isPreviewing()) {
            return;
        }
        agoraEngine.setPreviewSizeType(CameraCapture.PreviewSizeType.PREVIEWSIZE1_1OR4_3);
        agoraEngine.startCameraPreview();
        uicontrol.setPreviewSize(agoraEngine.getPreviewSize());
    }

    /** The user took the host seat: his camera preview starts for the video he may push. */
    public void setHostMode(boolean host) {
        if (host) {
            startPreview();
        }
    }

    /** Leaving a seat turns the mic off. */
    public void setOnSeat(boolean seated) {
        if (onSeat && !seated) {
            setMicEnabled(false);
        }
        onSeat = seated;
    }

    public void setCaptureVolume(int volume) {
        if (agoraEngine != null) {
            agoraEngine.adjustRecordingVolume(volume);
        }
    }

    public void setPlaybackVolume(int volume) {
        if (agoraEngine != null) {
            agoraEngine.adjustPlaybackVolume(volume);
        }
    }

    /**
     * The UI is updated before the engine in both branches, and enabling asks for RECORD_AUDIO
     * first. Without an engine, neither the UI nor the audio changes.
     */
    public void setMicEnabled(boolean flag) {
        if (agoraEngine != null) {
            if (flag) {
                // 打开麦克风申请麦克风权限
                Util.requestPermission((Activity) context, "android.permission.RECORD_AUDIO");
                // 更新UI
                if (roomListener != null) {
                    roomListener.onMicOpen();
                }
                // 开启音频
                agoraEngine.enableLocalAudio();
            } else {
                // 更新UI
                if (roomListener != null) {
                    roomListener.onMicClose();
                }
                // 关闭音频
                agoraEngine.disableLocalAudio();
            }
        }
    }

    /**
     * Same as setMicEnabled, except that enabling also calls resume on the engine after audio is
     * turned on.
     */
    public void setMicEnabledAndResume(boolean flag) {
        if (agoraEngine != null) {
            if (flag) {
                // 打开麦克风申请麦克风权限
                Util.requestPermission((Activity) context, "android.permission.RECORD_AUDIO");
                // 更新UI
                if (roomListener != null) {
                    roomListener.onMicOpen();
                }
                // 开启音频
                agoraEngine.enableLocalAudio();
                agoraEngine.resume();
            } else {
                // 更新UI
                if (roomListener != null) {
                    roomListener.onMicClose();
                }
                // 关闭音频
                agoraEngine.disableLocalAudio();
            }
        }
    }

    /**
     * Resolves sender and receiver to seats: the user's seat, else the host seat if he is host,
     * else a new seat with user id 0 and index 2147483646. This way a gift between unseated users
     * still plays. Nothing plays if either profile is missing.
     */
    public void onGiftRecording(RoomGiftRecordingParser parser){
        if(null == model || null == giftPlayControl) return;
        UserProfile sender = parser.getSender();
        UserProfile receiver = parser.getReceiver();
        if(null != sender && null != receiver) {
            DateSeat seatS, seatR;
            seatS = model.getSeat(sender.getUserId());
            seatR = model.getSeat(receiver.getUserId());
            if(null == seatS) {
                if(HostModel.isHost(sender.getUserId())) {
                    seatS = HostModel.getHost();
                } else {
                    seatS = new DateSeat();
                    seatS.setUserId(0);
                    seatS.seatIndex = 2147483646;
                }
            }
            if(null == seatR) {
                if(HostModel.isHost(receiver.getUserId())) {
                    seatR = HostModel.getHost();
                } else {
                    seatR = new DateSeat();
                    seatR.setUserId(0);
                    seatR.seatIndex = 2147483646;
                }
            }
            giftPlayControl.playGift(seatS, seatR, 0, parser.giftId);
        }
    }

    /** A seated user's emoji (index of the room's list) plays on his seat, ending on the result frame. */
    public void onEmoji(long userId, int index, int result) {
        if(null == model || null == giftPlayControl) return;
        DateSeat seat = model.getSeat(userId);
        if(null == seat && HostModel.isHost(userId)) {
            seat = HostModel.getHost();
        }
        List<DateEmoji> emojis = DownloadAndZipManager.getInstance().getEmojiData();
        // The index must fall inside the downloaded emoji list. An out-of-range index, or a user
        // with no seat who is not the host, plays nothing.
        if(null != seat && index >= 0 && index < emojis.size()) {
            giftPlayControl.playEmoji(seat, emojis.get(index), result);
        }
    }

    @Override
    public void onResume2() {
        Log.info(TAG, "onExitRoom");
        // Clears all apply, seat, mic, push and engine state on this callback.
        resetState();
    }

    @Override
    public void onOffline() {
        resetState();
        Log.info(TAG, "offline");
    }

    @Override
    public void onOnline() {
        Log.info(TAG, "online");
        if (uicontrol != null) {
            // After onOffline the ids are empty, so this returns the UI to idle and fetches the
            // ids again before joining.
            uicontrol.onIdle();
        }
        fetchChannelIdAndJoin();
    }

    @Override
    public void onLogin(){
        // 退出重新登陆，重新进入声网，因为声网内部使用了userId
        Log.info(TAG, "onKKLogin \u91cd\u65b0\u8fdb\u58f0\u7f51");
        // Read before releaseEngine empties channelId, so only a user who had a channel rejoins
        // after login.
        boolean inChannel = !TextUtils.isEmpty(channelId);
        releaseEngine();
        if(inChannel) {
            fetchChannelIdAndJoin();
        }
    }

    @Override
    public void onLogout(){
        Log.info(TAG, "onKKLogout");
    }

    @Override
    public void release(){
        super.release();
        resetState();
    }

    @Override
    public void setRoomInfo(final RoomInfo info) {
        Log.info(TAG, "room id = "+info.getUserId());
        model.setRoomInfo(info);
        runOnMainThread(() -> {
            if (info != null){
                // The play-rule pop is shown once per room owner id: the value stored under that
                // id stays 0 until the first showing. It is never shown in the user's own room.
                if (ConfigMapDatabase.getInstance().getInt(String.valueOf(info.getUserId()), 0) == 0 &&
                        info.getUserId() != CommonSetting.getInstance().getUserId()) {
                    getUiControl().showPlayRulePop();
                    ConfigMapDatabase.getInstance().put(String.valueOf(info.getUserId()), "1");
                }
            }
        });
    }

}
