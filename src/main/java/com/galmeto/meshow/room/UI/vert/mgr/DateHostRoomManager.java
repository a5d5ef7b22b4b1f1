/*
 * Coordinates the host side of a date room by wiring a message requestor, a seat model and a UI
 * controller together, with the UI controller registered as an observer of the model, and by
 * running a voice engine session for the room. When the room comes online it asks for the date
 * state and the seats, fetches a channel id and app id over HTTP if either is missing, requests
 * microphone and camera permissions and then joins the channel. Engine failures all lead to one
 * reusable retry dialog, which releases the engine and repeats that fetch-and-join path. Start,
 * offline, login and room-change events release the engine and clear the cached ids, so the next
 * join always refetches them. Leaving sends the leave message that matches the seat the user
 * holds.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkpush.agora.date.AgoraEngineCallback;
import com.galmeto.kkpush.agora.date.DateAgoraEngine;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateHostModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateHostMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateHostRoomUiControl;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * 相亲房主房间管理类
 */
public class DateHostRoomManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState, IMeshowVertMgr.IKKState {
    private static final String TAG = "DateRoomManager";

    private RoomListener.DateRoomListener roomListener;
    private IFrag2MainAction frag2MainAction;
    private DateHostMsgRequestor msgRequestor;
    private DateHostModel hostModel;
    private DateHostRoomUiControl uiControl;
    private Context context;

    /**
     * Both are set together from the channel-id response, and releaseEngine resets both to empty;
     * fetchChannelIdAndJoin fetches again when either one is empty.
     */
    private String channelId, appId;
    /**
     * Null whenever no session is active: joinChannel creates it only while it is null and
     * releaseEngine nulls it, so every method here that uses it checks for null first.
     */
    private DateAgoraEngine agoraEngine;
    /**
     * Created only when the SDK level is above KITKAT; on older devices it stays null and the
     * engine is built with a null surface.
     */
    private KkGLSurfaceView surfaceView = null;

    /**
     * The two listener objects handed to the UI controller are field initializers, which Java runs
     * before this body, so they are already non-null here. The action is marked as a date room
     * first, then the requestor is built on that action and shared with the UI controller.
     * Registering the controller as a model observer is what carries later model changes to the
     * UI.
     */
    public DateHostRoomManager(Context context, IFrag2MainAction frag2MainAction,
                               View mgrView, View layOut, RoomPopStack hoReportPopStack,
                               RoomListener.DateRoomListener listener,
                               RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener) {
        this.context = context;
        roomListener = listener;
        this.frag2MainAction = frag2MainAction;
        this.frag2MainAction.setDateRoom(true);

        msgRequestor = new DateHostMsgRequestor(this.frag2MainAction);
        hostModel = new DateHostModel();
        uiControl = new DateHostRoomUiControl(context, mgrView, layOut, hoReportPopStack, uiControlListener, msgRequestor, activityFunctionListener);

        uiControl.setUiCallBack(uiCallBack);
        hostModel.addObserver(uiControl);

        giftPlayControl = new DateHostGiftPlayControl(context, mgrView);
    }

    public DateHostMsgRequestor getMsgRequestor() {
        return msgRequestor;
    }

    public DateHostRoomUiControl getUiControl() {
        return uiControl;
    }

    /**
     * Clears the model's date data before ending the date in the UI; the voice engine is left
     * running.
     */
    public void onDateEnd() {
        Log.debug(TAG, "onDateEnd");
        hostModel.clearDate();
        uiControl.onDateEnd();
    }

    /**
     * Unlike releaseEngine, this releases the engine without nulling the field or clearing the
     * ids, and it also resets the shared SponsorModel state.
     */
    public void onFragmentDestroy() {
        Log.debug(TAG, "onFragmentDestroy");
        uiControl.destroy();
        if (agoraEngine != null) {
            agoraEngine.release();
        }

        SponsorModel.reset();
    }

    /**
     * Does nothing without an engine. The seat code is 2 on the host seat, 1 on a female seat and
     * 0 otherwise, so a male seat also sends 0. The mic flag is 0 when the engine is muted and 1
     * otherwise; for example, an unmuted host sends (userId, 1, 2).
     */
    public void reportSeatState() {
        if (agoraEngine != null) {
            int audioState = 0;
            if (getHostModel().isOnHostSeat()) {
                audioState = 2;
            } else if (getHostModel().isOnFemaleSeat()) {
                audioState = 1;
            }

            if (agoraEngine.isMuted()) {
                msgRequestor.sendMicState(CommonSetting.getInstance().getUserId(), 0, audioState);
            } else {
                msgRequestor.sendMicState(CommonSetting.getInstance().getUserId(), 1, audioState);
            }
        }
    }

    /**
     * Clears all model data and drops the engine and the cached ids, so the next onOnline fetches
     * a fresh channel for the new room.
     */
    public void onRoomChange() {
        Log.debug(TAG, "onRoomChange");
        hostModel.clear();
        releaseEngine();
    }

    public void setSeatState(int seatState) {
        if (uiControl != null) {
            uiControl.setSeatState(seatState);
        }
    }

    public void pauseEngine() {
        if (agoraEngine != null) {
            agoraEngine.pause();
        }
    }

    public void startAudio() {
        if (agoraEngine != null) {
            agoraEngine.startLocalAudio();
        }
    }

    /**
     * Does nothing when the setting disables it. Otherwise the pop, which receives every seat,
     * appears only for a user on a male or female seat; the host seat does not qualify.
     */
    public void showHeartPop() {
        if (MeshowSetting.getInstance().isHeartPopDisabled()) {
            return;
        }
        if (hostModel.isOnMaleSeat() || hostModel.isOnFemaleSeat()) {
            Log.debug(TAG, "showHeartPop");
            uiControl.showHeartPop(hostModel.getAllSeats());
        }
    }

    public void refreshUiControl() {
        if (uiControl != null) {
            uiControl.refresh();
        }
    }


    @Override
    public void destroy() {
        // The retry dialog is dismissed and dropped after the base teardown, so a later
        // showRetryDialog builds a new one.
        super.destroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onStart() {
        // Drops any existing engine session, reports that to the listener and resets the UI; a
        // rejoin happens only later through onOnline or onLogin.
        super.onStart();
        releaseEngine();
        roomListener.onEngineReleased();
        uiControl.reset();
    }

    /**
     * Does nothing without an engine. Turning audio on asks for RECORD_AUDIO, notifies the
     * listener, then enables and starts local audio; turning it off notifies the listener, then
     * disables and stops it.
     */
    public void setAudioEnabled(boolean audio) {
        if (agoraEngine != null) {
            if (audio) {
                Util.requestPermission((Activity) context, Manifest.permission.RECORD_AUDIO);
                if (roomListener != null) {
                    roomListener.onMicOpen();
                }
                agoraEngine.enableLocalAudio();
                agoraEngine.startLocalAudio();
            } else {
                if (roomListener != null) {
                    roomListener.onMicClose();
                }
                agoraEngine.disableLocalAudio();
                agoraEngine.stopLocalAudio();
            }
        }
    }

    /**
     * Same as setAudioEnabled, except that turning audio on only enables local audio and does not
     * start it; the off path is identical.
     */
    public void setAudioPublishing(boolean audio) {
        if (agoraEngine != null) {
            if (audio) {
                Util.requestPermission((Activity) context, Manifest.permission.RECORD_AUDIO);
                if (roomListener != null) {
                    roomListener.onMicOpen();
                }
                agoraEngine.enableLocalAudio();
            } else {
                if (roomListener != null) {
                    roomListener.onMicClose();
                }
                agoraEngine.disableLocalAudio();
                agoraEngine.stopLocalAudio();
            }
        }
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public void onOnline() {
        Log.debug(TAG, "online");
        if (uiControl != null) {
            uiControl.onOnline();
        }

        msgRequestor.requestDateState();
        msgRequestor.requestRoomSeats(roomListener.getRoomId());
        fetchChannelIdAndJoin();
    }

    @Override
    public void onOffline() {
        uiControl.reset();
        roomListener.onOffline();
        releaseEngine();

        if (hostModel.isOnMaleSeat()) {
            msgRequestor.leaveSeat();
        } else if (hostModel.isOnFemaleSeat()) {
            msgRequestor.leaveSeat();
        } else if (hostModel.isOnHostSeat()) {
            msgRequestor.leaveHost();
        }

        roomListener.onEngineReleased();
        Log.debug(TAG, "offline");
    }

    @Override
    public void onStop() {
        if (giftPlayControl != null) {
            giftPlayControl.stop();
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        if (giftPlayControl != null) {
            giftPlayControl.hide();
        }
    }

    @Override
    public void onLogout() {
        Log.debug(TAG, "onKKLogout");
    }

    @Override
    public void onLogin() {
        Log.debug(TAG, "onKKLogin 重新进声网");
        String lastChannelId = channelId;
        releaseEngine();
        if (!(TextUtils.isEmpty(lastChannelId))) {
            fetchChannelIdAndJoin();
        }

        roomListener.onRelogin();
    }

    @Override
    public void onResume2() {
        Log.debug(TAG, "onExitRoom");
        releaseEngine();
        if (giftPlayControl != null) {
            giftPlayControl.release();
        }
        if (hostModel != null) {
            hostModel.release();
        }

        if (hostModel.isOnMaleSeat()) {
            msgRequestor.leaveSeat();
        } else if (hostModel.isOnFemaleSeat()) {
            msgRequestor.leaveSeat();
        } else if (hostModel.isOnHostSeat()) {
            msgRequestor.leaveHost();
        }
    }

    /**
     * Can be called when no engine exists. The ids are cleared either way, which sends the next
     * fetchChannelIdAndJoin back to the server.
     */
    protected void releaseEngine() {
        if (agoraEngine != null) {
            agoraEngine.release();
            agoraEngine = null;
        }

        channelId = "";
        appId = "";
    }

    public DateHostModel getHostModel() {
        return hostModel;
    }


    /**
     * Returns early while an engine exists, so a second join needs releaseEngine first. The room
     * id is narrowed to int for the engine, and the join uses the appId and channelId that were
     * fetched earlier.
     */
    private void joinChannel() {

        if (agoraEngine != null) {
            Log.error(TAG, "joinChannel but mEngine has inited");
            return;
        }

        // At KITKAT or below no surface is created, and surfaceView keeps its earlier value, which
        // is null on the first join.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            surfaceView = new KkGLSurfaceView(context);

        agoraEngine = new DateAgoraEngine(context, CommonSetting.getInstance().getUserId(), false, surfaceView, agoraCallback);

        long uid = CommonSetting.getInstance().getUserId();
        if (uid <= 0) {
            uid = System.currentTimeMillis();
        }
        Log.debug(TAG, "uid = " + uid);
        agoraEngine.setRoomId((int) roomListener.getRoomId());
        agoraEngine.setChannel(appId, channelId);
        agoraEngine.joinChannel(null);
    }

    public void updateChoices(List<DateChoose> contentList) {
        hostModel.setChoices(contentList);
        uiControl.refreshChoices();
    }


    /**
     * Fetches only when either id is empty. The response callback stores both ids and goes on to
     * the permission step. When both ids are present it goes straight to permissions. For example,
     * a retry after releaseEngine always fetches, because both ids were reset to empty.
     */
    private void fetchChannelIdAndJoin() {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(appId)) {
            HttpTaskManager.getInstance().addTask(new GetChannelIdReq(context, roomListener.getRoomId(), roomListener.getRoomSource(), new IHttpCallback<ChannelIdParser>() {
                @Override
                public void onResponse(ChannelIdParser parser) throws Exception {
                    channelId = parser.getChannelId();
                    appId = parser.getAppId();

                    Log.debug(TAG, "appId = " + appId);
                    Log.debug(TAG, "channelId = " + channelId);

                    requestPermissionsAndJoin();
                }
            }));
        } else {
            requestPermissionsAndJoin();
        }
    }

    public void showSeatGift(long userId, int giftId, int sendCount) {
        DateSeat seat = hostModel.getSeat(userId);
        giftPlayControl.playSeatEffect(seat, giftId, sendCount);
    }

    /**
     * A pair is shown only when both seats are given; the choice displayed is the one stored for
     * the first seat's user.
     */
    public void updateSeatPair(DateSeat dateSeat, DateSeat dateSeat1) {
        if (dateSeat != null && dateSeat1 != null) {
            uiControl.showPair(dateSeat, dateSeat1, hostModel.getChoice(dateSeat.getUserId()));
        }
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        Log.debug(TAG, "room id = " + roomInfo.getUserId());
        hostModel.setRoomInfo(roomInfo);
    }

    /**
     * The host side does not react to room status changes.
     */
    @Override
    public void onRoomStatus(boolean state, long userId) {

    }

    /**
     * Room mode changes are not handled on the host side either.
     */
    @Override
    public void onRoomModeChanged(int status) {

    }

    /**
     * Built on the first failure and reused afterwards; destroy dismisses it and sets it to null.
     */
    private KKDialog dialog;

    /**
     * Posts to the main thread because it is reached from engine callbacks. The call is dropped
     * while the dialog is already showing, so repeated errors give a single dialog. Retry releases
     * the engine and repeats fetch-and-join; cancel asks the listener to exit the room.
     */
    private void showRetryDialog() {
        runOnMainThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            if (dialog == null) {
                dialog = new KKDialog.Builder(context)
                        .setMessage(R.string.kk_in_room_fail)
                        .setPositiveButton(R.string.kk_room_retry, dialog -> {
                            releaseEngine();
                            fetchChannelIdAndJoin();
                        })
                        .setNegativeButton(R.string.kk_cancel, dialog -> {
                            if (roomListener != null) {
                                roomListener.exitRoom();
                            }
                        })
                        .create();
            }
            dialog.show();
        });
    }

    /**
     * Asks for the microphone group and the camera, then joins the channel whether permission is
     * granted or refused, so a denial still leads to a join attempt.
     */
    private void requestPermissionsAndJoin() {
        KKPermissions.with((Activity) context)
                .setOptions(true, false)
                .permission(Permission.Group.MICROPHONE).permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> list, boolean b) {
                        joinChannel();
                    }

                    @Override
                    public void noPermission(List<String> list) {
                        joinChannel();
                    }
                });
    }

    /**
     * Join, network, connection-loss, engine and push failures all open the same retry dialog.
     * Remote video, snapshot and remote audio-state events are ignored, and no region is supplied
     * for any user.
     */
    private AgoraEngineCallback agoraCallback = new AgoraEngineCallback() {

        @Override
        public void onJoinFailed() {
            showRetryDialog();
        }

        @Override
        public void onRemoteVideoReady(long uid, SurfaceView surface) {

        }

        @Override
        public void onSnapshot(Bitmap bitmap, int uid) {

        }


        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            // Null or empty speaker arrays are dropped; the model update is posted through
            // handlerCheck rather than run inside the engine callback.
            if (speakers != null && speakers.length > 0) {
                handlerCheck.post(new Runnable() {
                    @Override
                    public void run() {
                        hostModel.updateVolume(speakers, totalVolume);
                    }
                });
            }
        }

        @Override
        public void onNetworkError() {
            showRetryDialog();
        }

        @Override
        public void onConnectionLost() {
            showRetryDialog();
        }

        @Override
        public void onEngineError() {
            showRetryDialog();
        }

        @Override
        public void onPushFailed() {
            showRetryDialog();
        }

        @Override
        public Region getRegion(long userId) {
            return null;
        }

        @Override
        public void onRemoteAudioStateChanged(long uid, int audioState) {

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid) {
            Log.debug(TAG, "加入声网成功，uid = " + uid);
        }
    };

    /**
     * Turns UI actions into requests. A seat click kicks the occupant only when the seat exists
     * and is not empty. Leaving a male seat and leaving a female seat both send the same leaveSeat
     * request, while leaving the host seat sends leaveHost.
     */
    private DateHostRoomUiControl.IUICallBack uiCallBack = new DateHostRoomUiControl.IUICallBack() {

        @Override
        public void onRequestSeat(int index, long userId) {
            msgRequestor.requestSeat(index, userId);
        }

        @Override
        public void onUserClick(long userId) {
            roomListener.onUserClick(userId);
        }

        @Override
        public void onSeatClick(int seatIndex) {
            DateSeat seat = hostModel.getSeatByIndex(seatIndex);
            if (seat != null && !seat.isEmpty()) {
                msgRequestor.kickOut(seat.getUserId());
            }
        }

        @Override
        public void onLeaveMaleSeat(DateSeat mine) {
            msgRequestor.leaveSeat();
        }

        @Override
        public void onLeaveFemaleSeat(DateSeat mine) {
            msgRequestor.leaveSeat();
        }

        @Override
        public void onLeaveHostSeat(DateSeat mine) {
            msgRequestor.leaveHost();
        }
    };

    /**
     * Answers UI queries from the room listener and the model, with fallbacks when either is null:
     * vertical is true, the top margin is 166dp converted to pixels, seat lookups return null and
     * seat checks return false.
     */
    private DateHostRoomUiControl.IUiControlListener uiControlListener = new DateHostRoomUiControl.IUiControlListener() {

        @Override
        public boolean isVertical() {
            if (roomListener != null) {
                return roomListener.isVertical();
            }

            return true;
        }

        @Override
        public int getTopMargin() {
            if (roomListener != null) {
                return roomListener.getVideoTop();
            }

            return Util.dip2px(166.0F);
        }

        @Override
        public DateSeat getHostSeat() {
            return hostModel == null ? null : hostModel.getHostSeat();
        }

        @Override
        public DateSeat getMySeat() {
            return hostModel == null ? null : hostModel.getMySeat();
        }

        @Override
        public boolean isOnMaleSeat() {
            return hostModel == null ? false : hostModel.isOnMaleSeat();
        }

        @Override
        public boolean isOnFemaleSeat() {
            return hostModel == null ? false : hostModel.isOnFemaleSeat();
        }

        @Override
        public List<DateSeat> getGuestSeats() {
            return hostModel == null ? null : hostModel.getGuestSeats();
        }

        @Override
        public boolean isOnHostSeat() {
            return hostModel == null ? false : hostModel.isOnHostSeat();
        }

        @Override
        public List<DateSeat> getAllSeats() {
            return hostModel == null ? null : hostModel.getAllSeats();
        }
    };
    private DateHostGiftPlayControl giftPlayControl;

    /**
     * Returns early when the model, gift player, sender or receiver is missing. A sender or
     * receiver not found among the seats gets a placeholder seat with user id 0 and seatIndex
     * Integer.MAX_VALUE - 1, so playGift always receives two seats; for example, a sender with no
     * seat plays from that placeholder to the receiver's seat.
     */
    public void handleGiftRecording(RoomGiftRecordingParser roomGiftRecordingParser) {
        if (hostModel == null || giftPlayControl == null) {
            return;
        }

        UserProfile sponsor = roomGiftRecordingParser.getSender();
        UserProfile beSponsored = roomGiftRecordingParser.getReceiver();
        if (sponsor == null || beSponsored == null) {
            return;
        }

        DateSeat seat0 = hostModel.getSeat(sponsor.getUserId());
        DateSeat seat1 = hostModel.getSeat(beSponsored.getUserId());
        if (seat0 == null) {
            seat0 = new DateSeat();
            seat0.setUserId(0);
            seat0.seatIndex = Integer.MAX_VALUE - 1;
        }

        if (seat1 == null) {
            seat1 = new DateSeat();
            seat1.setUserId(0);
            seat1.seatIndex = Integer.MAX_VALUE - 1;
        }
        giftPlayControl.playGift(seat0, seat1, roomGiftRecordingParser.giftId, roomGiftRecordingParser.count);
    }

    public interface DateGiftPlayListener {

        void onPlayEnd();
    }


}
