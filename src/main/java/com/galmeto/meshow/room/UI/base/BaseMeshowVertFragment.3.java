package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.CouponTipManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoldTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomFirstChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomHonorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.req.BuyPropReq;
import com.galmeto.meshow.room.sns.req.SendAddRedEvelopeAmountReq;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.struct.BaseRichUpGift;
import com.galmeto.meshow.room.struct.InvitedProp;

public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback

{
    private static final String TAG = BaseMeshowVertFragment.class.getSimpleName();
    protected Handler handler = new Handler();
    protected CustomProgressDialog progressDialog;
    protected BottomLineManager bottomLineManager;
    protected ChatViewManager chatViewManager;
    protected BaseTopLineManager topLineManager;
    protected BaseRightMenuManager rightMenuManager;
    protected GoldTaskManager goldTaskManager;
    protected CouponTipManager couponTipManager;
    protected VertRoomGiftManager giftManager;
    protected RoomFirstChargeManager firstChargeManager;
    protected RoomRechargeManager rechargeManager;
    protected After after;
    protected long currentRoomId = -1;
    protected int bottomMargin;
    protected RoomTouchManager touchManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected RoomEndPlayerManager endPlayerManager;
    public RoomHonorManager honorManager;
    private VertBottomMsgFilterPop bottomMsgFilterPop;//底部消息过滤弹窗
    protected T configManager;
    private BringGoodsManager bringGoodsManager;
    private RoomShareAnimManager shareAnimManager;// 分享动画。

    private InvitedProp invitedProp;
    private Dialog invitedDialog;
    private View invitedDialogView;

    private Runnable pendingRunnable;

    private final static int TOP_LINE_SHOW_TIME = 3000; //顶部滚动栏存在时间3秒

    public BaseMeshowVertFragment() {
        MultiWindowAdapter.attach(this);
    }

    /**
     * The field is read once into a local so the null check and the call use the same reference.
     */
    private void notifyActionExit() {
        ICommonAction action = commonAction;
        if (action != null) {
            ((IFrag2MainAction) action).exit();
        }
    }

    /**
     * Restarts the top-line countdown: any pending clear is removed first, so repeated calls push
     * the clear back to 3 seconds after the latest call instead of stacking several clears.
     */
    private void scheduleTopLineRefresh() {
        if (handler == null)
            return;

        if (pendingRunnable != null)
            handler.removeCallbacks(pendingRunnable);

        // When the room is not showing, the old timer is still cancelled but nothing is posted, so
        // the top line stays until a later call while the room shows.
        if (getRoom().isRoomShowing()) {
            // The runnable is built once and reused, because removeCallbacks above only cancels a
            // post of this same instance.
            if (pendingRunnable == null)
                pendingRunnable = () -> topLineManager.clearTopLine();

            runDelayed(pendingRunnable, TOP_LINE_SHOW_TIME);
        }
    }

    /**
     * 重置 ChatView
     */
    private void resetChatView() {
        if (chatViewManager != null) {
            chatViewManager.reset();
        }
    }

    /**
     * Cancelling the loading dialog finishes the whole room activity; touches outside it do not
     * cancel it.
     */
    private void initLoadingDialog() {
        progressDialog = new CustomProgressDialog(getRoom());
        progressDialog.setMessage(getResString(R.string.kk_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(dialog -> getRoom().finish());
    }

    private RoomListener.RoomBoxOpenListener createBoxOpenListener() {
        return new RoomListener.RoomBoxOpenListener() {
            @Override
            public void onBoxAppear() {

            }

            @Override
            public void onBoxDisappear() {

            }

            @Override
            public boolean isRoomAvailable() {
                return BaseMeshowVertFragment.this.isRoomAvailable();
            }

            // Showing box details pauses room touch handling and onClose resumes it; the two must
            // stay paired or swipes remain blocked.
            @Override
            public void onDetailShow() {
                touchManager.pauseTouch();
            }

            @Override
            public void onOpenClick() {
                ((IFrag2MainAction) commonAction).sendMessage(SocketMessagFormer.buildOpenBoxMessage());
            }

            @Override
            public void onClose() {
                touchManager.resumeTouch();
            }
        };
    }

    private RoomListener.RoomRedPacketListener createRedPacketListener() {
        return new RoomListener.RoomRedPacketListener() {

            @Override
            public boolean isRoomAvailable() {
                return BaseMeshowVertFragment.this.isRoomAvailable();
            }

            @Override
            public void onRedPacketDetail(long redPacketId, RedPacketDetailInfo detailInfo) {
                BaseMeshowVertFragment.this.showRedPacketDetail(redPacketId, detailInfo);
            }

            // Paired with onDetailDismiss below; touchManager must be set before a red packet
            // detail can open.
            @Override
            public void onDetailShow(RedPacketDetailInfo detailInfo) {
                touchManager.pauseTouch();
            }

            @Override
            public void onDetailDismiss(int redPackType) {
                touchManager.resumeTouch();
            }

            @Override
            public void onShowRoomOwner() {
                showUserHomepage(getRoomId(), 0);
            }

            @Override
            public void dismiss() {
            }


        };
    }

    private RoomListener.RoomShareAnimListener shareAnimListener = new RoomListener.RoomShareAnimListener() {
        @Override
        public void onShowShareAnim() {
            if (shareAnimManager != null) {
                shareAnimManager.showShareAnim();
            }
        }
    };

    private RoomListener.H5GameManagerListener h5GameListener = new RoomListener.H5GameManagerListener() {
        @Override
        public boolean isRoomAvailable() {
            return BaseMeshowVertFragment.this.isRoomAvailable();
        }

        @Override
        public void onRefreshGoldTask() {
            if (goldTaskManager != null) {
                // A null parser is passed on purpose; the cast fixes which updateTaskList overload
                // the null binds to.
                goldTaskManager.updateTaskList((GetUserTaskListParser) null);
            }
        }

        @Override
        public void onShowBanner() {
            if (bannerWebManager != null) {
                bannerWebManager.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideGiftPlayer() {
            if (giftPlayerManager != null)
                giftPlayerManager.hideGiftPlayer();
        }

        @Override
        public void onRestoreGiftPlayer() {
            // Restores the gift player to the offset kept in Global.giftPlayerOffset.
            if (giftPlayerManager != null)
                giftPlayerManager.restoreGiftPlayer(Global.giftPlayerOffset);
        }

        @Override
        public void onHideBanner() {
            if (bannerWebManager != null) {
                bannerWebManager.setVisibility(View.GONE);
            }
        }
    };

    Callback1<Boolean> bottomLineToggleCallback = isExpand -> {
        int roomType = getRoomType();
        // 这些房间类型不处理
        if (roomType != 8 && roomType != 6856 && roomType != 14
                && roomType != 17 && roomType != 26 && roomType != 29) {
            if (bottomLineManager != null) {
                bottomLineManager.setGoodsShelvesVisible(isExpand);
                if (isExpand) {
                    if (couponTipManager != null)
                        couponTipManager.hideCouponTip();
                    if (firstChargeManager != null)
                        firstChargeManager.hideFirstChargeTip();
                }
            }
        }
    };
    Callback1<Integer> bottomLineLevelCallback = grade -> {
        if (bottomLineManager != null)
            bottomLineManager.showCouponTip(grade);
    };
    Callback2<Integer, Long> sendCountCallback = (payRoomType, myCoin) -> {
        // A payRoomType below -1 means this call carries only a coin balance for the gift panel;
        // -1 and above are passed to the bottom line as the room type.
        if (payRoomType < -1) {
            if (giftManager != null) {
                giftManager.updateMoney(myCoin);
            }
        } else {
            if (bottomLineManager != null) {
                bottomLineManager.setRoomType(payRoomType);
            }
        }
    };
    RoomListener.IBringGoodsManagerListener bringGoodsListener = new RoomListener.IBringGoodsManagerListener() {
        @Override
        public void onGoodsVisibilityChanged(boolean need) {
            if (bottomLineManager != null) {
                if (need)
                    bottomLineManager.setGoodsVisibility(View.VISIBLE);
                else
                    bottomLineManager.setGoodsVisibility(View.GONE);
            }
        }

        @Override
        public boolean isRoomAvailable() {
            return BaseMeshowVertFragment.this.isRoomAvailable();
        }
    };

    RoomListener.RoomHonorListener honorListener = new RoomListener.RoomHonorListener() {
        @Override
        public void onClose() {
            touchManager.resumeTouch();
        }
    };

    //福利抽奖
    protected RoomWelfareLotteryManager.IRoomWelfareLotteryListener welfareLotteryListener = new RoomWelfareLotteryManager.IRoomWelfareLotteryListener() {
        @Override
        public void onSendGift(long giftId, int giftCount) {
            if (giftManager != null) {
                // Sends only when the gift id is known locally and the money check returns false.
                Gift gift = GiftDataManager.getInstance().getGift(giftId);
                if (gift != null && !gift.checkMoneyEnough(getRoom(), giftCount)) {
                    // The target is reset to the room owner before every send, and sendGift reads
                    // it back from the shared GiftSendManager.
                    GiftSendManager.getInstance().setSendTarget(new GiftRoomMember(getRoomId(), getRoomOwner().getNickName(), 0));
                    giftManager.sendGift(gift, GiftSendManager.getInstance().getSendTarget(), giftCount, false);
                }
            }
        }

        @Override
        public void onSendMessage(String text) {
            // Null or empty text is never sent.
            if (!TextUtils.isEmpty(text)) {
                String msg = SocketMessagFormer.buildChatMessage(0, -1L, text, 0, 0);
                getAction().sendMessage(msg);
            }
        }

        @Override
        public boolean isRoomAvailable() {
            return BaseMeshowVertFragment.this.isRoomAvailable();
        }

        @Override
        public void onShowUserInfo(long userId) {
            showUserInfo(userId);
        }
    };


    //房间需要展示PK排名战况
    public RoomListener.RoomPKRankBattleSituationListener pkRankBattleListener = new RoomListener.RoomPKRankBattleSituationListener() {
        @Override
        public void show() {
        }

        @Override
        public void onHidePanels() {
            clearRankAndGiftPanels();
        }

        @Override
        public void onShowUserInfo(long userId) {
            showUserInfo(userId);
        }
    };

    //房间贡献榜和收礼榜
    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onShowUserInfo(long userId) {
            showUserInfo(userId);
        }
    };
    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {
        @Override
        public void onShowUserInfo(long userId) {
            showUserInfo(userId);
        }
    };
    //游戏房监听器
    RoomListener.RoomMatchGameListener matchGameListener = new RoomListener.RoomMatchGameListener() {
        // Locking blocks stealth in the right menu and locks the end player together; callers must
        // not fire this before both managers exist.
        @Override
        public void onLockChanged(boolean isLocked) {
            rightMenuManager.setStealthBlocked(isLocked);
            endPlayerManager.setLocked(isLocked);
        }

        @Override
        public void onMatchStateChanged(boolean matchSuccess) {
            // A successful match locks both swipe directions; any other result unlocks both.
            if (matchSuccess) {
                touchManager.setVerticalLock(true);
                touchManager.setHorizontalLock(true);
            } else {
                touchManager.setVerticalLock(false);
                touchManager.setHorizontalLock(false);
            }
        }

        @Override
        public boolean isRoomAvailable() {
            return BaseMeshowVertFragment.this.isRoomAvailable();
        }

        @Override
        public void onRefreshBanner() {
            if (bannerWebManager != null) {
                bannerWebManager.refresh();
            }
        }

        @Override
        public void onMatchEnd() {

        }
    };

    //新手礼物tips
    RoomListener.SendGiftGuideListener sendGiftGuideListener = new RoomListener.SendGiftGuideListener() {
        @Override
        public void onShowGiftGuide() {
            if (giftManager != null) {
                giftManager.showGiftGuide();
            }
        }

        @Override
        public void onStartGuideTimer() {
            if (bottomLineManager != null) {
                // A zero delay starts the guide timer at once.
                bottomLineManager.startTimerWithDelay(0L);
            }
        }
    };


    protected RichLevelUpdateManager.RichLevelUpdateListener richLevelUpdateListener = new RichLevelUpdateManager.RichLevelUpdateListener() {
        @Override
        public boolean isRoomAvailable() {
            return BaseMeshowVertFragment.this.isRoomAvailable();
        }

        @Override
        public void onIncreaseMoneyClick(long userLevelHistId, long increaseMoney) {
            Log.debug(TAG, "onIncreaseMoneyClick userLevelHistId = " + userLevelHistId + " increaseMoney = " + increaseMoney);
            // The success toast is shown only when the server response reports success; failures
            // are only logged.
            HttpTaskManager.getInstance().addTask(new SendAddRedEvelopeAmountReq(increaseMoney, userLevelHistId, new IHttpCallback<RcParser>() {
                @Override
                public void onResponse(RcParser rcParser) throws Exception {
                    Log.debug(TAG, "onIncreaseMoneyClick onResponse p.getRc() = " + rcParser.getRc());
                    if (rcParser.isSuccess()) {
                        Util.showToast(Util.getString(R.string.kk_meshow_user_level_update_increase_money_success_tip, increaseMoney));
                    }
                }
            }));
        }

        @Override
        public void onIncreaseSendGift(BaseRichUpGift gift) {
            Log.debug(TAG, "onIncreaseSendGift gift = " + gift);
            sendRichUpGift(gift);
        }

        @Override
        public void onTipStateChanged(boolean openTip) {

        }
    };


    //显示web h5
    public RoomListener.RoomVertH5WebListener vertH5WebListener = new RoomListener.RoomVertH5WebListener() {
        @Override
        public void onDismiss() {
        }

    };

    /**
     * Applies the same filter state to the chat view and to the filter pop, so the two always
     * match after a refresh.
     */
    private void refreshMsgFilter() {
        // 过滤设置仍在有效期内时沿用用户设置，否则使用默认配置
        if (System.currentTimeMillis() < MeshowSetting.getInstance().getMsgFilterTime() + AppConfig.getInstance().getConfig().getMsgFilterValidDays() * 86400000) {
            chatViewManager.setMsgFilter(MeshowSetting.getInstance().isMsgFilterOn(), MeshowSetting.getInstance().getMsgFilterLevel());
            if (bottomMsgFilterPop != null) {
                bottomMsgFilterPop.setMsgFilter(MeshowSetting.getInstance().isMsgFilterOn(), MeshowSetting.getInstance().getMsgFilterLevel());
            }
        } else {
            chatViewManager.setMsgFilter(false, AppConfig.getInstance().getConfig().getDefaultMsgFilterLevel());
            if (bottomMsgFilterPop != null) {
                bottomMsgFilterPop.setMsgFilter(false, AppConfig.getInstance().getConfig().getDefaultMsgFilterLevel());
            }
        }
    }

    /**
     * The dialog and its inflated view are cached across calls, and every field is rebound each
     * time from the current invitedProp and balance. Nothing is shown when the fragment is gone,
     * there is no invitation, or the activity is finishing, since a dialog cannot be attached to a
     * finishing window.
     */
    private void showInvitedVipDialog() {
        if (!isFragmentAlive()) return;
        if (invitedProp == null || getRoom().isFinishing()) {
            return;
        }
        if (invitedDialog == null) {
            invitedDialog = new Dialog(getRoom(), R.style.Theme_KKDialog);
        }
        // Back and outside touches cannot close this dialog; only the refuse click and the buy
        // path of accept call dismiss.
        invitedDialog.setCanceledOnTouchOutside(false);
        invitedDialog.setCancelable(false);
        if (invitedDialogView == null) {
            invitedDialogView = LayoutInflater.from(getRoom().getBaseContext()).inflate(R.layout.kk_room_be_invited_vip_dialog, null);
        }

        TextView name = invitedDialogView.findViewById(R.id.name);
        ImageView vipImage = invitedDialogView.findViewById(R.id.vip_img);
        TextView vipTime = invitedDialogView.findViewById(R.id.vip_time);
        TextView vipMoney = invitedDialogView.findViewById(R.id.vip_money);
        TextView overMoney = invitedDialogView.findViewById(R.id.over_money);
        TextView notEnoughMoney = invitedDialogView.findViewById(R.id.not_enough_money);
        TextView refuse = invitedDialogView.findViewById(R.id.refuse);
        TextView accept = invitedDialogView.findViewById(R.id.accept);

        notEnoughMoney.setVisibility(View.GONE);
        if (invitedProp != null) {
            name.setText(Html.fromHtml(getRoom().getString(R.string.kk_room_be_invited_vip_name, invitedProp.getInviterName())));
            // The application context is passed to Glide, so the image load is not tied to this
            // fragment's lifecycle.
            Glide.with(getContext().getApplicationContext()).load(invitedProp.getImageUrl()).f().into(vipImage);
            vipTime.setText(getRoom().getString(R.string.kk_room_be_invited_vip_name_time, String.valueOf(invitedProp.getPeriod())));
            vipMoney.setText(Html.fromHtml(getRoom().getString(R.string.kk_room_be_invited_vip_money, Util.formatMoney(invitedProp.getPrice()))));
            overMoney.setText(getRoom().getString(R.string.kk_room_be_invited_vip_over, Util.formatMoney(MeshowSetting.getInstance().getMoney())));

            // The not-enough hint and recharge label appear whenever the balance is not strictly
            // greater than the price.
            boolean isNotEnoughMoney = MeshowSetting.getInstance().getMoney() > invitedProp.getPrice() ? false : true;
            if (isNotEnoughMoney) {
                notEnoughMoney.setVisibility(View.VISIBLE);
                accept.setText(getRoom().getString(R.string.kk_room_be_invited_vip_recharge));
            } else {
                notEnoughMoney.setVisibility(View.GONE);
                accept.setText(getRoom().getString(R.string.kk_room_be_invited_vip_accept));
            }

        }

        // Click listeners are replaced on every show and read invitedProp at click time, so they
        // act on the invitation current when clicked.
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the invitation was cleared after showing, the click does nothing and the
                // dialog stays open.
                if (invitedProp == null) return;
                ((IFrag2MainAction) commonAction).sendMessage(MeshowSocketMessagFormer.buildInviteReply(10010315, 1, invitedProp.getInviterId(), invitedProp.getInviteId()));
                invitedDialog.dismiss();
            }
        });

        accept.setOnClickListener(v -> {
            if (invitedProp == null) return;
            // The buy path runs when the balance is at least the price; the request is queued and
            // this listener does not wait for it to finish.
            if (MeshowSetting.getInstance().getMoney() >= invitedProp.getPrice()) {// 余额充足
                HttpTaskManager.getInstance().addTask(new BuyPropReq(invitedProp.getPropId(), invitedProp.getPeriod(), getRoomId(), invitedProp.getPrice()));
                invitedDialog.dismiss();
                // The progress dialog set up in initLoadingDialog is reused with a buying message,
                // so cancelling it also finishes the room.
                progressDialog.setMessage(getResString(R.string.kk_room_invited_buy_ing));
                progressDialog.show();
            } else {
                if (isRoomAvailable()) return;
                // The recharge page is tagged before opening recharge; the dialog stays open
                // behind it.
                CommonSetting.getInstance().setRechargePage("329");
                rechargeManager.showRecharge(0, getRoomId(), false);
            }
        });

        // Setting the same cached view again on each show keeps the dialog showing the view that
        // was just rebound.
        invitedDialog.setContentView(invitedDialogView);
        invitedDialog.show();

    }

    /**
     * Updates only the balance-dependent parts of a dialog already on screen: remaining money, the
     * not-enough hint and the accept label. Name, image, period and price keep the values bound
     * when it was shown. Does nothing unless the dialog is showing.
     */
    private void refreshInvitedVipDialog() {
        if (invitedDialogView == null || invitedDialog == null || !invitedDialog.isShowing())
            return;
        TextView overMoney = invitedDialogView.findViewById(R.id.over_money);
        TextView accept = invitedDialogView.findViewById(R.id.accept);
        TextView notEnoughMoney = invitedDialogView.findViewById(R.id.not_enough_money);
        notEnoughMoney.setVisibility(View.GONE);
        if (invitedProp != null) {
            overMoney.setText(getRoom().getString(R.string.kk_room_be_invited_vip_over, Util.formatMoney(MeshowSetting.getInstance().getMoney())));
            boolean isNotEnoughMoney = MeshowSetting.getInstance().getMoney() > invitedProp.getPrice() ? false : true;
            if (isNotEnoughMoney) {
                notEnoughMoney.setVisibility(View.VISIBLE);
                accept.setText(getRoom().getString(R.string.kk_room_be_invited_vip_recharge));
            } else {
                notEnoughMoney.setVisibility(View.GONE);
                accept.setText(getRoom().getString(R.string.kk_room_be_invited_vip_accept));
            }
        }
    }
}
