/*
 * Runs the vertical date room by tying together a DateModel, a DateRoomUiControl, a
 * DateMsgRequestor, a DateAgoraEngine and a DateGiftPlayControl. The UI control observes the
 * model, and its taps reach the requestor through uiCallBack. Engine callbacks are posted onto a
 * Handler before they touch the views or the model. On going online the manager asks for the date
 * state and the seats. It fetches the channel and app ids over HTTP only when either is empty,
 * then asks for permissions and joins the channel whatever the answer. leaveChannel releases the
 * engine and empties both ids, so joinChannel can only build a new engine after it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.http.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChannelIdReq;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.struct.DateChoose;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkpush.agora.date.AgoraEngineCallback;
import com.galmeto.kkpush.agora.date.DateAgoraEngine;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateRoomUiControl;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * 竖屏约会房
 */
public class DateRoomManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState, IMeshowVertMgr.IKKState {
    private static final String TAG = "DateRoomManager";
    private IFrag2MainAction action;
    private DateVertFragment fragment;
    private RoomListener.BaseDateRoomListener listener;
    private DateRoomUiControl uiControl;
    private DateModel model;
    /**
     * Filled from the channel-id response and emptied by leaveChannel; if either is empty,
     * onOnline fetches both again before joining.
     */
    private String appId;
    private String channelId;
    private Context context;
    /**
     * Created in joinChannel only when SDK_INT is above 19, and handed to the engine even if it is
     * still null.
     */
    private KkGLSurfaceView glSurfaceView = null;
    /**
     * Non-null from joinChannel until leaveChannel sets it back to null; the mic methods do
     * nothing while it is null.
     */
    private DateAgoraEngine agoraEngine;
    private DateMsgRequestor msgRequestor;
    /**
     * Registered on uiControl in the constructor, so seat and user taps turn into room messages
     * here.
     */
    private DateRoomUiControl.IUICallBack uiCallBack = new DateRoomUiControl.IUICallBack() {
        @Override
        public void onSeatClick(DateSeat seat) {
            // Seat state 1 sends leaveSeat, state 2 releases the local mic, and any other state
            // sends neither; cancelApply follows in all three cases.
            if (seat.state == 1) {
                msgRequestor.leaveSeat();
            } else if (seat.state == 2){
                releaseMic();
            }
            msgRequestor.cancelApply();
        }

        @Override
        public void onRequestSeat(int index) {
            msgRequestor.requestSeat(index, CommonSetting.getInstance().getUserId());
        }

        @Override
        public void onCancelSeat(int index) {
            msgRequestor.cancelSeat(index);
        }

        @Override
        public void onSeatUserClick(int index) {
            DateSeat dl = model.getSeatByIndex(index);
            // Missing or empty seats are skipped, so operateUser is only called with a seated
            // user's id.
            if (dl != null && !dl.isEmpty()) {
                msgRequestor.operateUser(dl.getUserId());
            }
        }

        @Override
        public void onUserAvatarClick(long uid) {
            // Avatar taps go straight to the listener passed to the constructor.
            listener.onUserClick(uid);
        }

        @Override
        public void onChoose(int position, long animType) {
            msgRequestor.choose(position, animType);
        }
    };
    /**
     * Created on the thread that builds the manager; engine callbacks post through it so the UI
     * and the model are updated on that thread.
     */
    private Handler handler = new Handler();
    private DateGiftPlayControl giftPlayControl;
    private AgoraEngineCallback engineCallback = new AgoraEngineCallback() {
        @Override
        public void onRemoteVideoReady(final long reportedUid, final SurfaceView surfaceView) {
            // The remote SurfaceView is added from a posted Runnable instead of directly on the
            // engine's callback thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uiControl.addVideoView(reportedUid, surfaceView);
                }
            });
        }

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] list, final int totalVolume) {
            // Null or empty volume arrays are dropped before anything is posted.
            if (list != null && list.length > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        model.updateVolume(list, totalVolume);
                    }
                });
            }
        }


        @Override
        public void onSnapshot(Bitmap bitmap, int i) {

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid) {
            Log.info(TAG, "加入声网成功，uid = " + uid);
        }

        @Override
        public void onUserStateChanged(long uid, int state) {

        }

        @Override
        public Region getRegion(long userId) {
            return null;
        }
    };

    /**
     * Marks the fragment's action as a date room and builds the model, UI control, requestor and
     * gift player; context is later cast to Activity for permission requests.
     */
    public DateRoomManager(Context context, DateVertFragment fragment, View giftView, View controlView, RoomPopStack roomPopStack, RoomListener.BaseDateRoomListener listener) {
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
        this.action = fragment.getAction();
        this.action.setDateRoom(true);

        model = new DateModel(this);
        uiControl = new DateRoomUiControl(context, fragment, this, giftView, controlView, roomPopStack);
        uiControl.setUICallBack(uiCallBack);
        // With uiControl observing the model, changes made through the model reach the seat views
        // without explicit refresh calls.
        model.addObserver(uiControl);

        msgRequestor = new DateMsgRequestor(fragment);

        giftPlayControl = new DateGiftPlayControl(context, giftView);
    }

    @Override
    public void onOnline() {
        Log.info(TAG, "online");
        // The date state and room seats are requested on every online event, whether or not the
        // channel ids are cached.
        msgRequestor.requestDateState();
        msgRequestor.requestRoomSeats(fragment.getRoomId());
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(appId)) {//已获取过 channelId 时直接加入声网，避免重新获取
            HttpTaskManager.getInstance().addTask(new GetChannelIdReq(context, fragment.getRoomId(), fragment.getRoomSource(),
                    new IHttpCallback<ChannelIdParser>() {
                        @Override
                        public void onResponse(ChannelIdParser channelIdParser) throws Exception {
                            // Both ids are set before checkPermissionAndJoin runs, so joinChannel
                            // passes the fresh values to setChannel.
                            channelId = channelIdParser.getChannelId();
                            appId = channelIdParser.getAppId();
                            Log.info(TAG, "appId = " + appId);
                            Log.info(TAG, "channelId = " + channelId);
                            checkPermissionAndJoin();
                        }
                    }));
        } else {
            checkPermissionAndJoin();
        }
    }

    @Override
    public void onOffline() {
        fragment.resetRoomView();
        leaveChannel();
        msgRequestor.leaveSeat();
        if (model.isSelfApplying()) {
            msgRequestor.cancelApply();
        }
        fragment.getPushControl().reset();
        uiControl.resetSeats();
        Log.info(TAG, "offline");
    }

    private void joinChannel() {
        // A second call while an engine exists only logs an error, so rejoining needs leaveChannel
        // first to null the engine.
        if (agoraEngine != null) {
            Log.error(TAG, "joinChannel but mEngine has inited");
            return;
        }

        if (Build.VERSION.SDK_INT > 19) {
            glSurfaceView = new KkGLSurfaceView(context);
        }
        long uid = CommonSetting.getInstance().getUserId();
        //用户 id 不大于 0 时使用时间戳
        long agoraUid = uid > 0 ? uid : System.currentTimeMillis();
        agoraEngine = new DateAgoraEngine(context, agoraUid, false, glSurfaceView, engineCallback);
        Log.info(TAG, "uid = " + agoraUid);
        // The cast keeps only the low 32 bits of the long room id.
        agoraEngine.setRoomId((int) fragment.getRoomId());
        agoraEngine.setChannel(appId, channelId);
        agoraEngine.joinChannel(null);
        agoraEngine.setLocalView(null);
    }


    /**
     * UI and model are cleared before the channel is left; the emptied ids make the next onOnline
     * fetch them for the new room.
     */
    public void onRoomChange() {
        Log.info(TAG, "onRoomChange");
        uiControl.reset();
        model.clear();
        leaveChannel();
    }

    @Override
    public void onLogin() {
        Log.info(TAG, "onKKLogin 重新进声网");
        // leaveChannel empties both ids, so they are saved first and restored afterwards to rejoin
        // the same channel without a new request.
        String lastChannelId = channelId;
        String lastAppId = appId;
        leaveChannel();
        channelId = lastChannelId;
        appId = lastAppId;
        if (uiControl != null) {
            uiControl.reset();
        }
        if (!TextUtils.isEmpty(channelId)) {//没有频道不用处理
            checkPermissionAndJoin();
        }
        fragment.getPushControl().onReconnected();
    }

    @Override
    public void onLogout() {
        Log.info(TAG, "onKKLogout");
    }


    /**
     * 设置是否允许使用麦克风
     *
     * @param hasPermission
     */
    public void setMicEnabled(boolean hasPermission) {
        if (agoraEngine != null) {
            if (hasPermission) {
                Util.showToast(R.string.kk_allow_mic_tip);
                Util.requestPermission((Activity) context, Manifest.permission.RECORD_AUDIO);
                if (fragment.getPushControl() != null) {
                    fragment.getPushControl().onMicAllowed();
                }

                // startPublish is called right after the permission request call returns, without
                // waiting for its result.
                agoraEngine.startPublish();
            } else {
                Util.showToast(R.string.kk_disallow_mic_tip);
                if (fragment.getPushControl() != null) {
                    fragment.getPushControl().onMicReleased();
                }

                agoraEngine.stopPublish();
                agoraEngine.stopPreview();
            }
        }
    }

    /**
     * 申请麦克风和摄像头权限，无论结果如何都加入频道
     */
    private void checkPermissionAndJoin() {
        // Both permission callbacks call joinChannel, so joining never depends on the outcome;
        // context must be an Activity for this cast.
        KKPermissions.with((Activity) context).setOptions(true, false)
                .permission(Permission.Group.MICROPHONE)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        joinChannel();
                    }

                    @Override
                    public void noPermission(List<String> denied) {
                        joinChannel();
                    }
                });
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        Log.info(TAG, "room id = " + roomInfo.getUserId());
        model.setRoomInfo(roomInfo);
    }


    /**
     * Nulling the engine lets joinChannel build a new one, and emptying both ids makes the next
     * onOnline request them again.
     */
    protected void leaveChannel() {
        if (agoraEngine != null) {
            agoraEngine.release();
            agoraEngine = null;
        }
        channelId = "";
        appId = "";
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public void onRoomStatus(boolean selfOn, long micUserId) {

    }

    public DateRoomUiControl getUiControl() {
        return uiControl;
    }

    public DateModel getModel() {
        return model;
    }

    /**
     * Date data is cleared in the model before the UI is told the date ended.
     */
    public void onDateEnd() {
        Log.info(TAG, "onDateEnd");
        model.clearDate();
        uiControl.onDateEnd();
    }

    /**
     * Releases the engine but keeps the reference, unlike leaveChannel, and resets SponsorModel
     * through its static reset.
     */
    public void onFragmentDestroy() {
        Log.info(TAG, "onFragmentDestroy");
        uiControl.onDestroy();
        if (agoraEngine != null) {
            agoraEngine.release();
        }
        SponsorModel.reset();
    }

    public void toggleMicrophone() {
        if (agoraEngine != null) {
            // Picks the direction from the engine's muted flag. Disabling sends mic state 0 and
            // enabling sends 1, each with its own click event.
            if (!agoraEngine.isMuted()) {
                agoraEngine.disableLocalAudio();
                msgRequestor.sendMicState(CommonSetting.getInstance().getUserId(), 0, 0);
                MeshowUtilActionEvent.sendClickEvent("319", "31914");
            } else {
                agoraEngine.enableLocalAudio();
                msgRequestor.sendMicState(CommonSetting.getInstance().getUserId(), 1, 0);
                MeshowUtilActionEvent.sendClickEvent("319", "31915");
            }
        }
    }

    public DateMsgRequestor getMsgRequestor() {
        return msgRequestor;
    }

    public void refreshUi() {
        uiControl.refresh();
    }

    @Override
    public void onRoomModeChanged(int mode) {

    }

    @Override
    public void onResume2() {
        // Leaves the channel, then releases the gift player and the model and cancels an apply;
        // each part is null-checked.
        Log.info(TAG, "onExitRoom");
        leaveChannel();
        if (giftPlayControl != null) {
            giftPlayControl.release();
        }
        if (model != null) {
            model.release();
        }
        if (msgRequestor != null) {
            msgRequestor.cancelApply();
        }
    }

    /**
     * 更新约会选择
     *
     * @param choiceList
     */
    public void updateDateChoices(List<DateChoose> choiceList) {
        // The model is updated first so refreshChoices reads the new list.
        model.setChoices(choiceList);
        uiControl.refreshChoices();
    }

    public void playSeatEffect(long userId, int giftID, final int costType) {
        // getSeat may return null when the user holds no seat, and that value is passed on
        // unchanged.
        DateSeat dl = model.getSeat(userId);
        giftPlayControl.playSeatEffect(dl, giftID, costType);
    }

    public void showDatePair(DateSeat ds1, DateSeat ds2) {
        // Both seats are required; the pair state is looked up by the first seat's user only.
        if (ds1 == null || ds2 == null) {
            return;
        }
        uiControl.showDatePair(ds1, ds2, model.getPairState(ds1.getUserId()));
    }

    public void releaseMic() {
        // Stops publishing and preview but keeps the engine and channel, unlike leaveChannel.
        if (agoraEngine != null) {
            agoraEngine.stopPublish();
            agoraEngine.stopPreview();
        }
        if (fragment.getPushControl()!=null) {
            fragment.getPushControl().onMicReleased();
        }
    }

    public void showHeartPop() {
        // The pop is skipped when disabled in settings or when the model refuses the current user;
        // otherwise it targets model.getHeartTarget.
        if (MeshowSetting.getInstance().isHeartPopDisabled()) {
            return;
        }
        if (model.canShowHeart(CommonSetting.getInstance().getUserId())) {
            Log.info(TAG, "showHeartPop");
            uiControl.showHeartPop(model.getHeartTarget());
        }
    }

    public void showGiftRecording(RoomGiftRecordingParser p) {
        if (model == null || giftPlayControl == null) {
            return;
        }
        UserProfile sender = p.getSender();
        UserProfile receiver = p.getReceiver();
        if (sender == null || receiver == null) {
            return;
        }

        DateSeat dlSend = model.getSeat(sender.getUserId());
        DateSeat dlReceive = model.getSeat(receiver.getUserId());

        // A sender or receiver without a seat gets a placeholder seat with user id 0 and seatIndex
        // 0x7ffffffe, so playGift is always given two seats.
        if (dlSend == null) {
            dlSend = new DateSeat();
            dlSend.setUserId(0);
            dlSend.seatIndex = 0x7ffffffe;
        }

        if (dlReceive == null) {
            dlReceive = new DateSeat();
            dlReceive.setUserId(0);
            dlReceive.seatIndex = 0x7ffffffe;
        }

        giftPlayControl.playGift(dlSend, dlReceive, p.giftId, p.count);
    }

    @Override
    public void onStart() {
        // The channel is left and its ids emptied, so the channel is joined again only after the
        // next onOnline fetches them.
        super.onStart();
        leaveChannel();
        fragment.getPushControl().reset();
        uiControl.resetSeats();
    }

    @Override
    public void onStop() {
        // Gift playback becomes visible again here; onKeyboardShown is the matching step that
        // hides it.
        if (giftPlayControl != null) {
            giftPlayControl.show();
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (giftPlayControl != null) {
            giftPlayControl.hide();
        }
    }

    /**
     * Callback for the end of a gift play.
     */
    public interface DateGiftPlayListener {
        void onPlayFinished();
    }
}
