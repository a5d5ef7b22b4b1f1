package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BalloonManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.CateBottomMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChangeAccountManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.CouponTipManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoldTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoodsShelvesManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomScreenCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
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
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareResultManager;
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
import com.galmeto.meshow.room.chat.MessageHorn;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the vertical room screen. It builds and wires the room managers, and T fixes the
 * concrete config manager type that createConfigManager returns.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback {
    protected VertRoomGiftManager giftManager;
    RoomChargeManager chargeManager;
    protected RoomTouchManager touchManager;
    protected RunwayManager runwayManager;
    protected ProtectAnimManager protectAnimManager;
    protected BottomLineManager bottomLineManager;
    protected MeshowPasterManager pasterManager;
    protected GoldTaskManager goldTaskManager;
    protected RedPacketManager redPacketManager;
    protected BaseRightMenuManager rightMenuManager;
    protected RoomErrorManager errorManager;
    protected RoomAudienceManager audienceManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected RoomRankManager rankManager;
    protected RoomEndPlayerManager endPlayerManager;
    protected NameCardPopManager nameCardPopManager;
    protected TurnOrientationManager orientationManager;
    protected RoomBoxPopManager boxPopManager;
    protected NewbieTaskManger newbieTaskManager;
    protected VertHalfH5WebManager halfH5WebManager;
    protected VertH5WebManager h5WebManager;
    private NobilityManager nobilityManager;
    protected Dialog dialog;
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
    protected View rootView;
    protected RoomMatchGameManager matchGameManager;
    private ExpressionRainManager expressionRainManager;
    protected RoomFirstChargeManager firstChargeManager;
    private RoomShareAnimManager shareAnimManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    private ReportCaptureManager reportCaptureManager;
    protected int bottomMargin;
    protected RoomPKRankBattleSituationManager pkRankBattleManager;
    protected GoodsShelvesManager goodsShelvesManager;
    protected CouponTipManager couponTipManager;
    protected RoomInfo roomInfo;
    protected RoomGiftRankManager giftRankManager;
    // user id of the room's owner, taken from the loaded room info
    private long roomUserId;
    protected MovieOrderListManager movieOrderListManager;
    protected RoomGiftRecordManager giftRecordManager;
    private RoomWelfareLotteryManager welfareLotteryManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    protected CustomProgressDialog progressDialog;
    private RoomVoteManager voteManager;
    protected RoomRechargeManager rechargeManager;
    public RoomHonorManager honorManager;
    protected IChatMessage.ChatClickListener chatClickListener;
    private BringGoodsManager bringGoodsManager;
    protected T configManager;
    protected ChangeAccountManager changeAccountManager;
    protected VideoCoverLayerManager videoCoverLayerManager;
    protected BaseRoomInfoManager roomInfoManager;
    protected ChatViewManager chatViewManager;
    protected RoomCarManager carManager;
    protected MoneyDanmuManager moneyDanmuManager;
    RoomToastAndDialogManager toastAndDialogManager;
    protected long currentRoomId = -1L;
    List<Callback0> pendingCallbacks = new ArrayList<>();
    RoomListener.ITurnOrientation turnOrientationListener = new RoomListener.ITurnOrientation() {
        @Override
        public void onTurn() {
            getAction().turnOrientation();
            //横屏点击
            MeshowUtilActionEvent.onEvent("300", "30032");
        }
    };
    private RoomListener.RoomShareAnimListener shareAnimListener = new RoomListener.RoomShareAnimListener() {
        @Override
        public void onShareAnim() {
            if (shareAnimManager != null)
                shareAnimManager.showAnim();
        }
    };
    RoomListener.RoomHonorListener honorListener = new RoomListener.RoomHonorListener() {
        @Override
        public void onClose() {
            // touchManager is created earlier in initManagers than honorManager, so it is already
            // set by the time the honor panel can be closed.
            touchManager.resumeTouch();
        }
    };
    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onUserClick(long userId) {
            showUserInfo(userId);
        }
    };
    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {
        @Override
        public void onUserClick(long userId) {
            showUserInfo(userId);
        }
    };
    Callback1<Integer> bottomLineLevelCallback = (levelInt) -> {
        // Guarded against null because the callback can fire when the bottom line manager is not
        // set.
        if (bottomLineManager != null) {
            bottomLineManager.updateLevel(levelInt);
        }
    };
    //点击礼物连击数量监听回调
    Callback2<Integer, Long> sendCountCallback = (count, serverTime) -> {
        // Values below -1 are a signal rather than a count: -2 shows the combo display stamped
        // with serverTime, while -1, 0, 7 and any other value of -1 or more go to the bottom line
        // as the send count.
        if (count < -1) {
            //显示  连续打榜数量
            if (giftManager != null) {
                giftManager.showComboCount(serverTime);
            }
        } else {
            if (bottomLineManager != null) {
                bottomLineManager.updateSendCount(count);
            }
        }
    };
    public RoomListener.RoomVertH5WebListener vertH5WebListener = new RoomListener.RoomVertH5WebListener() {
        @Override
        public void onDismiss() {
        }
    };

    /**
     * Must only be called after popStack and progressDialog have been created, because both are
     * passed to the new manager.
     */
    @NonNull
    protected BaseRightMenuManager createRightMenuManager() {
        return new CateBottomMenuManager(this, rootView, getRightMenus(), action, popStack, progressDialog, getBaseRightMenuListener());
    }

    // Creates once the listener that handles clicks on chat messages
    protected IChatMessage.ChatClickListener getChatClickListener() {
        // Built lazily and cached, so every chat view created through createChatViewManager shares
        // this one listener instance.
        if (chatClickListener == null)
            chatClickListener = new IChatMessage.ChatClickListener() {
                @Override
                public void onMessageClick(IChatMessage data) {
                    // While the keyboard is up, a tap on a message only closes the keyboard and
                    // performs no other action.
                    if (hideKeyboardIfShown())
                        return;
                    if (data instanceof IChatMessage.FollowClickAble) {
                        followUser(getUserId());
                    } else if (data instanceof IChatMessage.ShareClickAble) {
                        MeshowUtilActionEvent.onEvent(getActivityContext(), "28", "815");
                        getAction().share(0, "");
                    } else if (data instanceof IChatMessage.UrlClickAble) {
                        urlClickListener.onUrlClick(((IChatMessage.UrlClickAble) data).getUrl(), ((IChatMessage.UrlClickAble) data).getType());
                    } else if (data instanceof IChatMessage.SingleJump2Toom) {
                        if (!isRoomJumpAllowed()) return;
                        // Any exception thrown while reading the jump target ends the click with
                        // no message to the user.
                        try {
                            IChatMessage.Jump2RoomInfo jump2RoomInfo = ((IChatMessage.SingleJump2Toom) data).getJump2RoomInfo();
                            if (jump2RoomInfo == null)
                                return;
                            long userId = jump2RoomInfo.room.getUserId();
                            String name = getOwnerProfile().getNickName();
                            int roomSource = jump2RoomInfo.room.getRoomSource();
                            int liveType = jump2RoomInfo.room.getStreamType();
                            // A user id of 0 or below means the target room does not exist. The
                            // room's own owner id shows a toast saying the user is already in that
                            // room.
                            if (userId > 0) {
                                if (userId != getUserId()) {
                                    // An empty nickname selects the prompt text that has no name
                                    // in it.
                                    CharSequence nickname = TextUtils.isEmpty(name) ? ResourceUtil.getString(R.string.kk_room_horn_to_room_noname) : ResourceUtil.getFormatString(R.string.kk_room_horn_to_room, name);
                                    new KKDialog.Builder(getActivityContext()).setMessage(nickname).setPositiveButton(R.string.kk_in, dialog -> {
                                        // The enter source is written before enterRoom is called,
                                        // so the next room can read it on entry.
                                        Global.roomEnterFrom = 4;
                                        // This cast expects data to be a MessageHorn; horn type 2
                                        // is recorded as the bonus horn source, and every other
                                        // type as the plain horn source.
                                        EnterFromManager.FromItem fromItem = ((MessageHorn) data).getHornType() == 2
                                                ? EnterFromManager.FromItem.Room_BONUS_Horn
                                                : EnterFromManager.FromItem.Room_Horn;
                                        Util.enterRoom(getActivityContext(), userId, userId, roomSource, liveType, fromItem.getValue());
                                        MeshowUtilActionEvent.onEvent(getActivityContext(), "28", "807", userId, null, null);
                                        MeshowUtilActionEvent.onEvent(getActivityContext(), "300", "30010", userId, null, null);
                                    }).create().show();
                                } else {
                                    Util.showToastRes(R.string.kk_room_current);
                                }
                            } else {
                                Util.showToast(getResString(R.string.kk_room_not_exists));
                            }
                        } catch (Exception e) {
                            return;
                        }
                    } else if (data instanceof IChatMessage.SingleClickAble) {
                        UserProfile people = ((IChatMessage.SingleClickAble) data).getUser();
                        // A tap on the current user's own message opens the card from the local
                        // profile and does not look the user up.
                        if (MeshowSetting.getInstance().isMe(people.getUserId())) {
                            showUserCard(MeshowSetting.getInstance().getProfile());
                            return;
                        }
                        showUserInfo(people.getUserId());
                    }
                }

                @Override
                public void onFollowClick(long userId) {
                    if (isRoomAvailable()) return;
                    followUser(userId);
                }

                @Override
                public void onUserClick(long userId) {
                    showUserInfo(userId);
                }

                @Override
                public void onProfileClick(UserProfile people) {
                    if (hideKeyboardIfShown())
                        return;
                    // The current user's own profile opens from local settings; every other
                    // profile goes through onUserClick.
                    if (MeshowSetting.getInstance().isMe(people.getUserId())) {
                        showUserCard(MeshowSetting.getInstance().getProfile());
                        return;
                    }
                    onUserClick(people.getUserId());
                }
            };
        return chatClickListener;
    }

    @NonNull
    protected ChatViewManager createChatViewManager() {
        return new ChatViewManager(getActivityContext(), getAction(), rootView, getChatClickListener(), popStack);
    }

    @Override
    public void onRoomLoaded() {
        super.onRoomLoaded();
        // This assumes the hosting activity is a BaseKKRoom; any other host fails here with a
        // ClassCastException.
        roomInfo = ((BaseKKRoom) getActivityContext()).getRoomInfo();
        // The shared holder gets the room info before the queued callbacks run, so those callbacks
        // can read it from there.
        MeshowVertMgrFather.getInstance().setRoomInfo(roomInfo);
        refreshMsgFilter();
        // The size is re-read on every pass, so a callback queued while this loop runs is also
        // invoked in the same pass; callbacks run in the order they were added.
        for (int i = 0; i < pendingCallbacks.size(); i++) {
            pendingCallbacks.get(i).invoke();
        }
        // roomUserId is assigned only after the queued callbacks have run, so a callback reading
        // it still sees the earlier value, which is 0 on the first load.
        roomUserId = roomInfo.getUserId();
        scheduleTopLineRefresh();
        // Menus were first built when the manager was created; they are set again here now that
        // room info has been loaded.
        if (rightMenuManager != null) {
            rightMenuManager.setMenus(getRightMenus());
        }
    }

    protected ExpressionRainManager createExpressionRainManager() {
        return new ExpressionRainManager(rootView, getActivityContext());
    }

    protected void initManagers() {
        // 设置PopStack Parent 为room_root view
        popStack = new RoomPopStack(findChildView(R.id.room_root));

        roomInfoManager = createRoomInfoManager(rootView, roomInfoClick, getActivityContext());
        // progressDialog must be set before createRightMenuManager runs further down, because the
        // default right menu manager takes it as an argument.
        initProgressDialog();

        configManager = createConfigManager();

        changeAccountManager = new ChangeAccountManager(getActivityContext());
        topLineManager = createTopLineManager(rootView);
        bottomLineManager = createBottomLineManager();
        pasterManager = new MeshowPasterManager(getActivityContext(), rootView, false);
        runwayManager = createRunwayManager();
        protectAnimManager = new ProtectAnimManager(rootView, getContext());
        chatViewManager = createChatViewManager();
        chatViewManager.setBottomViewListener(bottomViewListener);
        carManager = new RoomCarManager(rootView);
        moneyDanmuManager = new MoneyDanmuManager(getActivityContext(), rootView);

        mucEmoManager = new VertMucEmoManager(getActivityContext(), rootView, emoClickListener);
        giftManager = createGiftManager();
        goldTaskManager = new GoldTaskManager(getActivityContext(), rootView, getUserId());
        reportCaptureManager = new ReportCaptureManager(getActivityContext());
        imManager = createRoomIMManager();
        // The capture listener calls reportCaptureManager, so that manager is created just above
        // this line.
        imManager.setCaptureListener((v) -> {
            reportCaptureManager.report(v);
        });

        h5GameManager = new H5GameManager(this, rootView, getActivityContext(), getUserId(), getAction(), popStack, h5GameListener);
        redPacketManager = new RedPacketManager(getActivityContext(), rootView, popStack, createRedPacketListener(), activityFunctionListener, false);
        rightMenuManager = createRightMenuManager();
        errorManager = new RoomErrorManager(this, roomErrorListener);

        videoCoverLayerManager = new VideoCoverLayerManager(rootView, getRoomType(), createCoverChangeListener());

        audienceManager = createAudienceManager();
        giftPlayerManager = createRoomGiftPlayerManager();
        rankManager = createRoomRankManager();
        bannerWebManager = createBannerWebManager();
        toastAndDialogManager = new RoomToastAndDialogManager(this);
        endPlayerManager = createRoomEndPlayerManager();
        chargeManager = new RoomChargeManager(getActivityContext());
        touchManager = createRoomTouchManager();
        nameCardPopManager = createNameCardPopManager();
        // No reference to these two managers is kept by this fragment.
        new RoomShareResultManager(getActivityContext());
        new MeshowRoomScreenCaptureManager(getActivityContext(), rootView, capturePopupListener);
        orientationManager = new TurnOrientationManager(rootView, getOrientationView(), getOrientationPanel(), turnOrientationListener);
        expressionRainManager = createExpressionRainManager();
        shareAnimManager = new RoomShareAnimManager(rootView, getActivityContext(), shareAnimListener);
        boxPopManager = new RoomBoxPopManager(getActivityContext(), popStack, rootView, createBoxOpenListener());
        nobilityManager = new NobilityManager(rootView, getNobilityPlayListener());
        pkRankBattleManager = new RoomPKRankBattleSituationManager(getActivityContext(), getRootView(), popStack, pkRankBattleListener);
        newbieTaskManager = createNewbieTaskManager();
        halfH5WebManager = new VertHalfH5WebManager(rootView, getActivityContext(), getUserId());
        h5WebManager = new VertH5WebManager(rootView, getActivityContext(), getUserId(), this.vertH5WebListener);
        h5DialogManager = new RoomH5DialogManager(getContext(), getUserId());
        sendGiftGuideManager = new SendGiftGuideManager(rootView, sendGiftGuideListener);

        richLevelUpdateManager = createRichLevelUpdateManager();
        balloonManager = new BalloonManager(rootView, action);
        goodsShelvesManager = new GoodsShelvesManager(getActivityContext(), bottomLineToggleCallback);
        couponTipManager = new CouponTipManager(getActivityContext(), bottomLineLevelCallback);
        svgaManager = new RoomSvgaManager(rootView);
        alphaVideoManager = new RoomAlphaVideoManager(rootView);
        activityManager = new RoomActivityManager(rootView);
        magicWandManager = new RoomMagicWandManager(rootView);
        // roomUserId is passed by value as it stands now; it stays 0 until onRoomLoaded assigns
        // it, and a later assignment does not reach this manager.
        matchGameManager = new RoomMatchGameManager(rootView, getActivityContext(), roomUserId, popStack, action, getRoomMatchGameListener(), activityFunctionListener);
        giftRankManager = new RoomGiftRankManager(rootView, getActivityContext(), popStack, action, giftRankListener);
        firstChargeManager = new RoomFirstChargeManager(getContext(), rootView, getUserId(), action);
        movieOrderListManager = new MovieOrderListManager(getActivityContext(), popStack, sendCountCallback);
        giftRecordManager = new RoomGiftRecordManager(rootView, getActivityContext(), getUserId(), popStack, giftRecordListener);
        welfareLotteryManager = new RoomWelfareLotteryManager(rootView, getActivityContext(), false, welfareLotteryListener, activityFunctionListener);
        activityFunctionManager = new RoomActivityFunctionManager(getActivityContext(), rootView, new RoomActivityFunctionManager.IFunctionManagerListener() {
            @Override
            public int getRoomType() {
                return BaseMeshowVertFragment.this.getRoomType();
            }

            @Override
            public int getBottomHeight() {
                // A reported height of 0 falls back to 50dp, so callers always get a positive
                // offset; at density 3.0 that is 150px. This dereferences bottomLineManager
                // without a null check, so that manager must exist before this listener is
                // queried.
                return bottomLineManager.getHeight() == 0 ? Util.dip2px(getActivityContext(), 50.0F) : bottomLineManager.getHeight();
            }
        });
        // When a vote is shown, the banner web view is hidden if it has already been created.
        voteManager = new RoomVoteManager(getActivityContext(), rootView, action, () -> {
            if (bannerWebManager != null) {
                bannerWebManager.setVisible(false);
            }
        }, activityFunctionListener);
        //荣誉榜
        honorManager = new RoomHonorManager(getActivityContext(), rootView, popStack, honorListener);
        rechargeManager = new RoomRechargeManager(getContext(), rootView, popStack);
        // roomUserId is passed by value here as well, so this manager keeps whatever value the
        // field held when this line ran.
        bringGoodsManager = new BringGoodsManager(getContext(), rootView, roomUserId, popStack, bringGoodsListener);
    }
}
