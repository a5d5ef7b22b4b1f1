package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.IAction;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BalloonManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChangeAccountManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.CouponTipManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoldTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoodsShelvesManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.MovieOrderListManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.NobilityManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAlphaVideoManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomBoxPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomFirstChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomH5DialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomHonorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMagicWandManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMatchGameManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankBattleSituationManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSvgaManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomToastAndDialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVoteManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftGuideManager;
import com.galmeto.meshow.room.UI.vert.mgr.TurnOrientationManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertHalfH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.VideoCoverLayerManager;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.struct.HotRoomInfo;
import com.galmeto.meshow.room.struct.InvitedProp;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the vertical room screen. T fixes the config manager type, and the fields below hold
 * the per-room managers plus the listener objects handed to them.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
        implements BaseActivity.KeyboardListener, IHttpCallback {

    private static final String TAG = BaseMeshowVertFragment.class.getSimpleName();
    protected VertRoomGiftManager giftManager;
    RoomChargeManager chargeManager;
    private boolean destroyed;
    protected RoomTouchManager touchManager;
    protected RunwayManager runwayManager;
    Callback0 pendingActivityCallback;
    protected ProtectAnimManager protectAnimManager;
    protected BottomLineManager bottomLineManager;
    protected MeshowPasterManager pasterManager;
    protected GoldTaskManager goldTaskManager;
    protected RedPacketManager redPacketManager;
    protected BaseRightMenuManager rightMenuManager;
    protected RoomErrorManager errorManager;
    protected RoomAudienceManager audienceManager;
    private boolean invitedShown;
    protected RoomGiftPlayerManager giftPlayerManager;
    private String pendingText;
    protected VertRoomBannerWebManager bannerWebManager;
    private InvitedProp invitedProp;
    protected RoomRankManager rankManager;
    private Dialog invitedDialog;
    protected RoomEndPlayerManager endPlayerManager;
    private View invitedDialogView;
    protected NameCardPopManager nameCardPopManager;
    protected TurnOrientationManager orientationManager;
    private Dialog pendingDialog;
    protected RoomBoxPopManager boxPopManager;
    protected NewbieTaskManger newbieTaskManager;
    private View contentView;
    protected VertHalfH5WebManager halfH5WebManager;
    private boolean keyboardShown;
    protected VertH5WebManager h5WebManager;
    private NobilityManager nobilityManager;
    protected Dialog activeDialog;
    private VertMucEmoManager mucEmoManager;
    protected RoomH5DialogManager h5DialogManager;
    SendGiftGuideManager sendGiftGuideManager;
    protected BaseTopLineManager topLineManager;
    protected BalloonManager balloonManager;
    protected RoomIMManager imManager;
    RoomSvgaManager svgaManager;
    private H5GameManager h5GameManager;
    protected RoomAlphaVideoManager alphaVideoManager;
    protected RoomActivityManager activityManager;
    protected RoomMessageListener messageListener;
    protected RoomMagicWandManager magicWandManager;
    protected View pendingView;
    protected RoomMatchGameManager matchGameManager;
    private ExpressionRainManager expressionRainManager;
    protected RoomFirstChargeManager firstChargeManager;
    private RoomShareAnimManager shareAnimManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    private ReportCaptureManager reportCaptureManager;
    protected int bottomMargin;
    protected RoomPKRankBattleSituationManager pkRankBattleManager;
    protected int lastStatus;
    protected GoodsShelvesManager goodsShelvesManager;
    private View floatView;
    protected boolean isFullScreen;
    protected CouponTipManager couponTipManager;
    private long lastClickTime2;
    protected RoomInfo roomInfo;
    protected RoomGiftRankManager giftRankManager;
    private long lastRequestTime;
    protected MovieOrderListManager movieOrderListManager;
    protected RoomGiftRecordManager giftRecordManager;
    private RoomWelfareLotteryManager welfareLotteryManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    protected CustomProgressDialog progressDialog;
    private VertBottomMsgFilterPop bottomMsgFilterPop;
    private RoomVoteManager voteManager;
    protected RoomRechargeManager rechargeManager;
    protected BuyVipDialog.Builder buyVipDialogBuilder;
    public RoomHonorManager honorManager;
    protected IChatMessage.ChatClickListener chatClickListener;
    private BringGoodsManager bringGoodsManager;
    protected T configManager;
    protected ChangeAccountManager changeAccountManager;
    protected VideoCoverLayerManager videoCoverLayerManager;
    protected BaseRoomInfoManager roomInfoManager;
    protected After afterTask;
    protected ChatViewManager chatViewManager;
    protected RoomCarManager carManager;
    protected MoneyDanmuManager moneyDanmuManager;
    RoomToastAndDialogManager toastAndDialogManager;
    private Runnable pendingRunnable;

    /**
     * Read once when the fragment is constructed, so a later change to the broadcast setting is
     * not seen by this instance.
     */
    protected boolean broadcastDisabled = !MeshowSetting.getInstance().isBroadcastEnabled();
    /**
     * The no-argument Handler binds to the constructing thread's Looper and throws if that thread
     * has none, so the fragment must be created on a Looper thread.
     */
    protected Handler handler = new Handler();
    protected boolean chatEnabled = false;
    protected boolean isAnchorRoom = false;
    /**
     * Every callback ignores a null view. Only add and remove refresh the banner layout; show and
     * hide leave it alone.
     */
    protected RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener = new RoomActivityFunctionManager.IActivityFunctionListener() {
        @Override
        public void onViewShow(View view) {
            if (view == null) {
                return;
            }
            if (activityFunctionManager != null) {
                activityFunctionManager.showView(view);
            }
        }

        @Override
        public void onViewHide(View view) {
            if (view == null) {
                return;
            }
            if (activityFunctionManager != null) {
                activityFunctionManager.hideView(view);
            }
        }

        @Override
        public void onViewAdd(View view) {
            if (view == null) {
                return;
            }
            if (activityFunctionManager != null) {
                activityFunctionManager.addView(view);
            }
            if (bannerWebManager != null) {
                bannerWebManager.refreshLayout();
            }
        }

        @Override
        public void onViewRemove(View view) {
            if (view == null) {
                return;
            }
            if (activityFunctionManager != null) {
                activityFunctionManager.removeView(view);
            }
            if (bannerWebManager != null) {
                bannerWebManager.refreshLayout();
            }
        }
    };

    /**
     * onClose and onUserClick do not null-check, so touchManager and chatClickListener must be set
     * before the rank panel can close or report a user click.
     */
    protected RoomListener.RoomRankListener roomRankListener = new RoomListener.RoomRankListener() {
        @Override
        public void onOpen() {
            pauseRankManager();
        }

        @Override
        public void onClose() {
            touchManager.resetTouch();
        }

        @Override
        public void onRoomClick(HotRoomInfo room) {
            if (rankManager != null) {
                rankManager.onRoomClick(room);
            }
        }

        @Override
        public void onUserClick(long userId) {
            chatClickListener.onNameClick(userId);
        }
    };
    /**
     * onHide and onShow only act on a change of the flag, so repeated calls do not re-show the
     * chat or replay the bottom-line fade. popStack is still dismissed on every onShow.
     */
    protected RoomListener.ImStateListener imStateListener = new RoomListener.ImStateListener() {
        // true while the chat area is shown and the IM panel is hidden
        boolean hidden = true;

        @Override
        public void onHide() {
            if (!hidden) {
                chatViewManager.showChat();
                bottomLineManager.fadeIn();
                hidden = true;
            }
        }

        @Override
        public void onShow() {
            if (hidden) {
                chatViewManager.hideChat();
                hidden = false;
            }
            if (popStack != null && popStack.isShowing()) {
                popStack.dismiss();
            }
        }
    };
    protected long currentRoomId = -1L;
    protected RoomMemMenuPop.AttentionListener attentionListener = new RoomMemMenuPop.AttentionListener() {
        @Override
        public void onAttentionClick(long userId) {
            // Whether to follow or unfollow comes from the locally stored follow state. Only the
            // follow path sends the analytics event.
            if (MeshowSetting.getInstance().isFollowed(userId)) {
                cancelFollowUser(Long.valueOf(userId));
            } else {
                MeshowUtilActionEvent.onEvent(getRoomContext(), "303", "30914");
                followUser(Long.valueOf(userId));
            }
        }
    };
    List<Callback0> pendingCallbacks = new ArrayList<>();
    IAction action = null;
    RoomErrorListener errorListener = new RoomErrorListener() {
        @Override
        public void onCheckRoom() {
            // The return value is discarded; this is called only for what isRoomAvailable() does
            // itself.
            isRoomAvailable();
        }

        @Override
        public void onShowLogin() {
            ((IFrag2MainAction) getAction()).showLogin();
        }

        @Override
        public void onShowVerify() {
            ((IFrag2MainAction) getAction()).showVerify();
        }

        @Override
        public void onCharge() {
            chargeManager.showCharge();
        }
    };
    RoomListener.RoomInfoClick roomInfoClick = new RoomListener.RoomInfoClick() {
        @Override
        public void onInfoClick() {
            showAnchorInfo(roomInfo);
        }

        @Override
        public void onAvatarClick() {
            if (roomInfo != null) {
                showUserInfo(roomInfo.getUserId());
            }
            MeshowUtilActionEvent.onEvent(getRoomContext(), "300", "30007");
        }

        @Override
        public void onFollowClick() {
            // Logged before the availability check, so a click is counted even when the follow is
            // skipped. The last argument is 2 when checkRoomAvailable(false) passes and 1
            // otherwise.
            MeshowUtilActionEvent.sendEventWithArgs("300", "30006", String.valueOf(1), String.valueOf(getRoomType()),
                    String.valueOf(checkRoomAvailable(false) ? 2 : 1));
            // When this returns true the click stops here and no follow request is made.
            if (isRoomAvailable()) {
                return;
            }
            followUser(Long.valueOf(getActorId()));
        }
    };
    RoomListener.EmoClickListener emoClickListener = new RoomListener.EmoClickListener() {
        @Override
        public void onEmoClick(int packageId, String emoGif, RoomEmoInfo emoInfo) {
            // The chat input can be absent, and then the chosen emoticon is dropped rather than
            // queued.
            if (chatViewManager.getChatInput() != null) {
                chatViewManager.getChatInput().insertEmo(packageId, emoGif, emoInfo);
            }
        }

        @Override
        public void onRequestEmo() {
            ((IFrag2MainAction) mainAction).sendMessage(SocketMessagFormer.buildEmoListMessage());
        }
    };
    RoomListener.RoomGiftPlayerListener giftPlayerListener = new RoomListener.RoomGiftPlayerListener() {
        @Override
        public boolean canPlay() {
            // Gift animations play only while the fragment is visible.
            return isFragmentVisible();
        }
    };
    RoomListener.CapturePopupListener capturePopupListener = new RoomListener.CapturePopupListener() {
        @Override
        public void onDismiss() {
            bottomLineManager.show();
        }

        // The bottom line is hidden for as long as the capture popup is up, and onDismiss brings
        // it back.
        @Override
        public void onShow() {
            bottomLineManager.makeInvisible();
        }

        @Override
        public void onCapture(boolean capturing) {
            // Passes the capture state on to the gift player while a capture is in progress.
            giftPlayerManager.setCapturing(capturing);
        }
    };
    RoomListener.ITurnOrientation turnOrientationListener = new RoomListener.ITurnOrientation() {
        @Override
        public void onTurn() {
            ((IFrag2MainAction) getAction()).changeOrientation();
            MeshowUtilActionEvent.sendEvent("300", "30032");
        }
    };
    private boolean chatCheckPassed = false;
    protected RoomListener.RoomEndRecommendListener endRecommendListener = new RoomListener.RoomEndRecommendListener() {
        @Override
        public void onRoomClick(RoomNode roomNode) {
            Util.enterRoom(getRoomContext(), roomNode.userId, roomNode.roomId, roomNode.roomSource, roomNode.streamType,
                    Util.buildEnterFrom((String) null, "Room.EndLive.Rec"));
        }

        // Unlike the attention listener, the follow or unfollow choice here comes from the
        // caller's followed flag, not from the stored setting.
        @Override
        public void onFollowClick(boolean followed) {
            // Same guard as the room-info follow click: when isRoomAvailable() returns true,
            // nothing is sent.
            if (isRoomAvailable()) {
                return;
            }
            if (followed) {
                cancelFollowUser(Long.valueOf(getActorId()));
            } else {
                MeshowUtilActionEvent.sendEvent("409", "30915");
                followUser(Long.valueOf(getActorId()));
            }
        }

        @Override
        public boolean canShow() {
            // Keeps the end-of-live recommendation from appearing while the pending dialog is on
            // screen.
            if (pendingDialog != null && pendingDialog.isShowing()) {
                return false;
            }
            return isFragmentVisible();
        }

        @Override
        public void onVideoChange(boolean show) {
            Log.d(TAG, "=======onVideoChange bShow = " + show);
            if (show) {
                ((IFrag2MainAction) getAction()).onVideoShow();
            } else {
                ((IFrag2MainAction) getAction()).onVideoHide();
            }
        }
    };
    RoomListener.BottomViewListener bottomViewListener = new RoomListener.BottomViewListener() {
        @Override
        public void onEmoClick() {
            // mucEmoManager is not null-checked here or in onEmoClose, so it must exist before the
            // bottom bar can send these events.
            mucEmoManager.showEmoPanel();
        }

        // isTouch true means the input gained focus by touch: the chat view is reset and the
        // multi-window adapter is told the input is open. Otherwise the soft keyboard is hidden
        // and the adapter is told it closed.
        @Override
        public void onInputFocus(boolean isTouch) {
            if (isTouch) {
                resetChatView();
                MultiWindowAdapter.onInputShow();
            } else {
                Util.hideSoftInput(getRoomContext());
                MultiWindowAdapter.onInputHide();
            }
        }

        @Override
        public void onEmoClose() {
            mucEmoManager.hideEmoPanel();
        }

        @Override
        public void onBack() {
            handleBackPress();
        }

        @Override
        public void onSend(String message) {
            ((IFrag2MainAction) getAction()).sendMessage(message);
        }

        @Override
        public boolean checkAvailable(boolean isLike) {
            return checkRoomAvailable(isLike);
        }

        @Override
        public void onMoreClick() {
            // The panel is opened only when it is not already showing, so a second tap does not
            // open it twice.
            if (!((IFrag2MainAction) getAction()).isPanelShowing()) {
                ((IFrag2MainAction) getAction()).showPanel();
            }
        }
    };
}
