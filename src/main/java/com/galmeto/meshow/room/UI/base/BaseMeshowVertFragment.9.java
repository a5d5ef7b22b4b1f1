package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.CountForm;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoldTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomFirstChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.req.ViewNameCardReq;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.InvitedProp;

/**
 * This is the base for vertical room fragments. createConfigManager supplies T, and the lifecycle
 * hooks do nothing by default.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
        implements BaseActivity.KeyboardListener, IHttpCallback {
    private static final String TAG = BaseMeshowVertFragment.class.getSimpleName();
    protected Handler handler = new Handler();
    protected boolean chatEnabled = false, isAnchorRoom = false;
    protected BottomLineManager bottomLineManager;
    protected BaseRightMenuManager rightMenuManager;
    protected ChatViewManager chatViewManager;
    protected VideoCoverLayerManager videoCoverLayerManager;
    protected VertRoomGiftManager giftManager;
    protected GoldTaskManager goldTaskManager;
    protected ProtectAnimManager protectAnimManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RoomFirstChargeManager firstChargeManager;
    protected RoomRechargeManager rechargeManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    protected CustomProgressDialog progressDialog;
    protected int bottomMargin;
    protected BaseRoomInfoManager roomInfoManager;
    protected After after;
    private VertMucEmoManager mucEmoManager;
    private Dialog invitedDialog;
    private View invitedDialogView;
    private InvitedProp invitedProp;
    private boolean chatCheckPassed = false;
    private VertBottomMsgFilterPop bottomMsgFilterPop;
    protected View rootView;
    @Override
    public void onHttpResult(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser) {
            AppMsgParser appMsgParser = (AppMsgParser) parser;
            switch (parser.getMsgType()) {
                case -82://聊天消息
                    if(chatViewManager != null){
                        if(Util.needBindPhone()) {
                            Util.showTipDialog(getRoomContext(), R.string.kk_chat_check_phone_hint);
                        }else {
                            // The chat check waits 100 ms, and chatCheckPassed turns true only
                            // once it has run. If the phone still needs binding, a tip is shown
                            // instead and the flag stays unchanged.
                            runDelayed(() -> {
                                getMenuClickListener().hideMenu();
                                chatViewManager.onChatChecked(((AppMsgParser) parser).getStringParam());
                                chatCheckPassed = true;
                            }, 100);
                            return;
                        }
                    }
                    break;
                // The room is refreshed before leaving it, and 40000025 follows the same order.
                case -65495:
                    ((IFrag2MainAction)getAction()).refreshRoom();
                    leaveRoom();
                    break;
                case -65418:
                    onNoticeReceived(appMsgParser.getLongParam());
                    break;
                case -11: {//充值信息
                    int type = appMsgParser.getIntParam();
                    long userId = 0;
                    int actionId = 0;
                    // Type 2 marks the action id on both the right menu and the gift panel before
                    // recharge opens, then returns. Other types pass only the user id taken from
                    // the long parameter.
                    if (type == 2) {// H5页面充值
                        String roomId = appMsgParser.getStringParam();
                        if (!TextUtils.isEmpty(roomId)) {
                            // A room id that is not a number is only logged, and userId stays 0
                            // for the recharge call.
                            try {
                                userId = Long.parseLong(roomId);
                            } catch (Exception e) {
                                Log.info(TAG, "web strRoomId=" + roomId);
                            }
                        }
                        // The long parameter is narrowed to int, so only its low 32 bits survive;
                        // 4294967297 becomes 1.
                        actionId = (int) appMsgParser.getLongParam();
                        // rightMenuManager, giftManager and rechargeManager are used here without
                        // null checks, so they must already be set.
                        rightMenuManager.setRechargeAction(actionId,true);
                        giftManager.setRechargeAction(actionId,true);
                        rechargeManager.showRecharge(type, userId, false, actionId);
                        return;
                    }
                    userId = appMsgParser.getLongParam();
                    rechargeManager.showRecharge(type, userId, false);
                    break;
                }
                case 10101:
                    if (giftPlayerManager != null) {
                        // An int parameter of 0 hides the gift player, and any other value shows
                        // it at full screen height.
                        if (appMsgParser.getIntParam() == 0) {
                            giftPlayerManager.hideGiftPlayer();
                        } else {
                            giftPlayerManager.showGiftPlayer(Global.screenHeight);
                        }
                    }
                    break;
                case -84:
                    if(giftManager != null){
                        // The string parameter must be a decimal int. Integer.valueOf throws
                        // otherwise, and the exception leaves onHttpResult.
                        int userId = Integer.valueOf(appMsgParser.getStringParam());
                        giftManager.setSelectedGift(userId, appMsgParser.getIntParam());
                    }
                    break;
                case -65406:
                    firstChargeManager.setFirstChargeState(appMsgParser.getIntParam());
                    bottomLineManager.refreshRechargeEntry();
                    break;
                case -65417:
                    if(isActive() && richLevelUpdateManager != null){
                        IMUserLevelUpdateRedEvelopeModel updateRedEvelopeModel =
                                (IMUserLevelUpdateRedEvelopeModel) appMsgParser.getObjectParam();
                        richLevelUpdateManager.showLevelUpdate(updateRedEvelopeModel);
                    }
                    break;
                case 2043:
                    // This runs on the main thread. The room state, room and menu update only when
                    // the long parameter is 1.
                    runOnMainThread(() -> {
                        if (appMsgParser.getLongParam() == 1L) {
                            MeshowVertMgrFather.getInstance()
                                    .updateRoomState(appMsgParser.getLongParam(), appMsgParser.getIntParam(), null);
                            if (mainAction != null) {
                                ((IFrag2MainAction) mainAction).refreshRoom();
                            }
                            if (rightMenuManager != null) {
                                rightMenuManager.refreshMenu();
                            }
                        }
                    });
                    break;
                case 10082:
                case 10083:
                case 10084:
                case 10085:
                case 10086:
                    // The five chat-setting results refresh the chat only on error code 0.
                    if (parser.getErrorCode() == 0L) {
                        chatViewManager.refreshChat();
                    }
                    break;
                case 40000025:
                    ((IFrag2MainAction)getAction()).refreshRoom();
                    leaveRoom();
                    break;
                case 10091:
                    if (invitedDialog != null && invitedDialogView != null && invitedDialog.isShowing()) {
                        refreshInvitedVipDialog();
                    }
                    break;
                case 10005030:
                    String str = appMsgParser.getStringParam();
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            // The balance is updated only while the invite dialog is showing. It
                            // is only ever raised to the reported amount, never lowered. A
                            // non-numeric amount is logged and the dialog is left as it is.
                            if(invitedDialog != null && invitedDialogView != null && invitedDialog.isShowing()) {
                                long money = Long.parseLong(appMsgParser.getStringParam());
                                if(MeshowSetting.getInstance().getMoney() < money)
                                {
                                    MeshowSetting.getInstance().setMoney(money);
                                }
                                refreshInvitedVipDialog();
                            }
                        }catch(NumberFormatException nfe) {
                            Log.error(TAG, nfe.getMessage()); 
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (parser.getMsgType() == 10003001) {//关注
                // After a successful follow, a name card is requested so the chat can react when
                // the followed user is an actor.
                if (parser.isSuccess()) {
                    MeshowVertMgrFather.getInstance()
                            .setFollowState(true, ((FollowParser) parser).getUserId());
                    if (isActive()) {
                        Util.showToast(R.string.kk_follow_success);
                    }
                    long currentActorId = ((FollowParser)parser).getUserId();
                    requestNameCard(getContext(), currentActorId);
                    if (MeshowSetting.getInstance().isLoggedIn() && MeshowSetting.getInstance().isAutoFollowOn()) {
                        return;
                    }
                }
            } else if (parser.getMsgType() == 10003002) {
                //取消关注
                if (parser.isSuccess()) {
                    MeshowVertMgrFather.getInstance()
                            .setFollowState(false, ((CancelFollowParser) parser).getUserId());

                    if (isActive()) {
                        Util.showShortToast(getRoomContext(), R.string.kk_cancel_follow_success);
                    }
                }
            } else if (parser.getMsgType() == 10005002) {
                if(isActive()) {
                    // A dead activity stops the handling before the dialog is dismissed or any
                    // result message is sent.
                    if (!Util.isActivityAlive(getActivity())) {
                        return;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Error code 30001047 is handled the same as success. Both send result 2 and
                    // refresh the room after 500 ms; any other code sends result 3.
                    if (parser.getErrorCode() == 0L || parser.getErrorCode() == 30001047L) {
                        ((IFrag2MainAction)mainAction).sendMessage(MeshowSocketMessagFormer
                                .formResultMessage(10010318, 2, 0L, ""));

                        if (handler != null) {
                            runDelayed(() -> {
                                if (mainAction != null) {
                                    ((IFrag2MainAction)mainAction).refreshRoom();
                                }
                            }, 500);
                        }
                    } else {
                        ((IFrag2MainAction)mainAction).sendMessage(MeshowSocketMessagFormer
                                .formResultMessage(10010318, 3, 0L, ""));
                    }
                }
            }else if (parser.getMsgType() == 10005010) {
                // This branch reads progressDialog, invitedProp, mucEmoManager and chatViewManager
                // directly, so all of them must be set before this response arrives.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // On success the emoticon manager is reset before the invite view closes, and
                // refreshed after it. The room itself refreshes 500 ms later.
                if (parser.getErrorCode() == 0L) {
                    ((IFrag2MainAction)mainAction).sendMessage(MeshowSocketMessagFormer
                            .formResultMessage(10010315, 2, invitedProp.getPropId(), invitedProp.getPropName()));
                    Util.showToast(R.string.kk_room_be_invited_vip_success);
                    mucEmoManager.reset();
                    chatViewManager.getInviteView().dismiss();
                    mucEmoManager.refresh();


                    if (handler != null) {
                        runDelayed(() -> {
                            if (mainAction != null) {
                                ((IFrag2MainAction)mainAction).refreshRoom();
                            }
                        }, 500);
                    }
                } else {
                    ((IFrag2MainAction)mainAction).sendMessage(MeshowSocketMessagFormer
                            .formResultMessage(10010315, 3, invitedProp.getPropId(), invitedProp.getPropName()));
                    // Failure toasts are picked by error code, and any code not listed gets the
                    // generic failure text.
                    if (parser.getErrorCode() == 5100105L) {
                        Util.showToast(R.string.kk_room_be_invited_vip_failed_need_not);
                    } else if(parser.getErrorCode() == 30001053L) {
                        Util.showToast(R.string.kk_registered_can_not_buy);
                    } else {
                        Util.showToast(R.string.kk_room_be_invited_vip_failed);
                    }
                }
            }
        }
    }

    private CharSequence buildNicknameChangeText(Bundle bundle) {
        // A null bundle gives empty text.
        if (bundle == null) {
            return "";
        }
        String spanText;
        spanText = getResString(R.string.kk_room_invited_modify_nick_old) + bundle.getString("oldNickname") + "\n" + getResString(R.string.kk_room_invited_modify_nick_new);
        String newNick = bundle.getString("newNickname");
        // The colour span covers only the new nickname, from the end of the prefix to the end of
        // the text. A 12-character prefix and "Bob" give the range 12 to 15. A missing new
        // nickname is appended as the text "null".
        SpannableStringBuilder content = new SpannableStringBuilder(spanText + newNick);
        try {
            // SPAN_EXCLUSIVE_INCLUSIVE means text added later at the end takes the colour, while
            // text added at the start does not. If setting the span fails, the uncoloured text is
            // still returned.
            content.setSpan(
                    new ForegroundColorSpan(ResourceUtil.getColor(R.color.kk_ffb300)),
                    spanText.length(), (spanText + newNick).length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public void onPlayTypeChanged(long playType) {

    }

    protected abstract T createConfigManager();

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected void initData() {
    }

    protected void onRoomEnterReady() {
    }

    protected void onRoomPrepared() {
    }

    protected void onRoomLeaving() {
    }

    @Override
    public void onShowStateChanged(boolean isShow) {
    }

    @Override
    public void onTypeChanged(int type) {
    }

    @Override
    protected void initViews() {
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onResumeRoom() {

    }

    @Override
    public void onPauseRoom() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    protected void onRoomInfoReady(){}

    protected VideoCoverLayerManager.VideoCoverChangeListener createCoverChangeListener() {
        return null;
    }

    // Returns true to let the action go on
    protected boolean checkUserAction(int type, long userId, String name, boolean flag, String extra) {
        return true;
    }

    public void onPrepareRightMenu(final BaseRightMenuManager.RightMenuBuilder builder) {

    }

    public void onBuildRightMenu(final BaseRightMenuManager.RightMenuBuilder builder) {

    }

    @Override
    public void onRoomSwitch(long actorId, int newLevel, int oldLevel, int liveState) {
        // The parent handles the switch first, then the new room opens with the current source
        // counts from CountForm.
        super.onRoomSwitch(actorId, newLevel, oldLevel, liveState);
        Util.openRoom(getRoomContext(), actorId, actorId, newLevel, oldLevel, CountForm.getInstance().getFrom(), CountForm.getInstance().getSubFrom(), liveState);
    }

    private void requestNameCard(Context context, long currentActorId) {
        HttpTaskManager.getInstance().addTask(new ViewNameCardReq(context, currentActorId, false, parser -> {
            if (parser.isSuccess()) {
                UserProfile userProfile = parser.profile;
                // onFollowActor is called only when the profile loads and belongs to an actor.
                if (userProfile != null && userProfile.isActor()) {
                    chatViewManager.onFollowActor(currentActorId);
                }
            }
        }));
    }
}
