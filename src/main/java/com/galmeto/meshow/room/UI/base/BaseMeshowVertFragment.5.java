package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.UI.vert.mgr.BalloonManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.CouponTipManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoldTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAlphaVideoManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomFirstChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomH5DialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMagicWandManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMatchGameManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSvgaManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftGuideManager;
import com.galmeto.meshow.room.UI.vert.mgr.TurnOrientationManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertHalfH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.widget.FirstPaymentWindow;
import com.galmeto.meshow.room.widget.SlipView;

public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
        implements BaseActivity.KeyboardListener, IHttpCallback {

    protected RunwayManager runwayManager;

    protected BottomLineManager bottomLineManager;

    protected GoldTaskManager goldTaskManager;

    protected RedPacketManager redPacketManager;

    protected BaseRightMenuManager rightMenuManager;

    protected RoomErrorManager errorManager;

    protected RoomAudienceManager audienceManager;//用户列表，各种消息弹窗

    protected RoomGiftPlayerManager giftPlayerManager;

    /**
     * 房间banner网页
     */
    protected VertRoomBannerWebManager bannerWebManager;

    protected RoomRankManager rankManager;

    protected RoomEndPlayerManager endPlayerManager;

    protected TurnOrientationManager turnOrientationManager;

    protected VertHalfH5WebManager halfH5WebManager;

    protected VertH5WebManager h5WebManager;

    protected Dialog dialog;

    protected RoomH5DialogManager h5DialogManager;

    SendGiftGuideManager sendGiftGuideManager;

    protected BalloonManager balloonManager;

    RoomSvgaManager svgaManager;

    private H5GameManager h5GameManager;

    protected RoomAlphaVideoManager alphaVideoManager;

    protected RoomActivityManager activityManager;

    protected RoomMagicWandManager magicWandManager;

    protected View rootView;

    protected RoomMatchGameManager matchGameManager;

    protected RoomFirstChargeManager firstChargeManager;

    protected int bottomMargin;

    protected CouponTipManager couponTipManager;

    protected RoomInfo roomInfo;

    private RoomWelfareLotteryManager welfareLotteryManager;

    protected RoomActivityFunctionManager activityFunctionManager;

    protected CustomProgressDialog progressDialog;

    protected IChatMessage.ChatClickListener chatClickListener;

    private BringGoodsManager bringGoodsManager;

    protected T configManager;

    protected BaseRoomInfoManager roomInfoManager;

    protected ChatViewManager chatViewManager;

    protected RoomCarManager carManager;

    protected boolean chatEnabled = false;

    /**
     * Gift playback asks the fragment on each call, so changes to isGiftBlocked take effect
     * immediately.
     */
    RoomListener.RoomGiftPlayerListener giftPlayerListener = new RoomListener.RoomGiftPlayerListener() {
        @Override
        public boolean isGiftDisabled() {
            return BaseMeshowVertFragment.this.isGiftBlocked();
        }
    };

    private int menuIndex = 0;

    @Override
    public void showLoginPop() {
        // If the fragment service is not registered, the login pop is silently not shown.
        MeshowFragmentService service = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
        if (service == null) {
            return;
        }
        BaseLoginPoper loginPop = service.getLoginPop(getRoomActivity());
        // Each login channel first closes roomPoper and then starts login with the current room
        // id. Both steps run on every click.
        loginPop.setOnPhoneClick(v -> {
            roomPoper.dismiss();
            Util.loginByPhone(getRoomActivity(), getRoomId());
        });
        loginPop.setOnQqClick(v -> {
            roomPoper.dismiss();
            Util.loginByQq(getRoomActivity(), getRoomId());
        });
        loginPop.setOnWechatClick(v -> {
            roomPoper.dismiss();
            Util.loginByWechat(getRoomActivity(), getRoomId());
        });
        loginPop.setOnWeiboClick(v -> {
            roomPoper.dismiss();
            Util.loginByWeibo(getRoomActivity(), getRoomId());
        });
        loginPop.setOnAccountClick(v -> {
            roomPoper.dismiss();
            Util.loginByAccount(getRoomActivity(), getRoomId());
        });
        loginPop.setOnOtherClick(v -> {
            roomPoper.dismiss();
            Util.loginByOther(getRoomActivity(), getRoomId());
        });
        roomPoper.setTouchable(true, true).setPoper(loginPop);
        // The pop is shown through runOnMainThread, so showLoginPop may be called from a non-UI
        // thread such as an HTTP callback. The handlers above only touch views when clicked.
        runOnMainThread(() -> roomPoper.show(80));
    }

    /**
     * Subclasses may override this to swap the menu listener given to the name card pop.
     */
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        return memMenuClickListener;
    }

    @NonNull
    protected NameCardPopManager createNameCardPopManager() {
        return new NameCardPopManager(getRoomActivity(), null,
                getMenuClickListener(),
                attentionListener,
                roomInfo, roomPoper);
    }

    protected RoomListener.RoomAudienceListener createRoomAudienceListener() {
        return new RoomListener.RoomAudienceListener() {
            @Override
            public void onAudienceRequest(int index, int reason) {
                String message = SocketMessagFormer.formAudienceRequestMessage(index, reason);
                ((IFrag2MainAction) getAction()).sendSocketMessage(message);
            }

            @Override
            public void onAudienceResponse(int index, int mode) {
                String message = SocketMessagFormer.formAudienceResponseMessage(index, mode);
                ((IFrag2MainAction) getAction()).sendSocketMessage(message);
            }

            @Override
            public void onMemberAction(long userId, int index) {

            }

            @Override
            public void onMemberClick(RoomMember user) {
                // chatClickListener must be assigned before the audience list is clicked, or this
                // throws NullPointerException.
                chatClickListener.onUserClick(user.getUserId());
            }

            @Override
            public void onAudienceRefresh() {
                // An audience refresh re-runs the whole onRoomInfoReady path rather than a
                // list-only update.
                onRoomInfoReady();
            }

            @Override
            public boolean checkAvailable() {
                return checkRoomAvailable(true);
            }

            @Override
            public void onFamilyClick(int accid) {
                // The family id arrives as an int and is widened to long for openFamilyInfo.
                openFamilyInfo((long) accid);
            }

            @Override
            public void onListVisible(boolean isAudienceList) { }
        };
    }

    protected RoomListener.RoomGiftListener createRoomGiftListener() {
        return new RoomListener.RoomGiftListener() {

            @Override
            public boolean isRoomReady() {
                return isRoomAvailable();
            }

            @Override
            public void checkLogin() {
                // The login prompt appears only for a user who is not logged in, so calling
                // checkLogin repeatedly is harmless once logged in.
                if (!((IFrag2MainAction) mainAction).isLogin()) {
                    ((IFrag2MainAction) mainAction).showLogin();
                }
            }

            @Override
            public boolean isGiftDisabled() {
                return isGiftBlocked();
            }

            @Override
            public boolean isChatInputShowing() {
                // Without a chat bar, the input is reported as not showing.
                if (chatViewManager.getChatBar() != null) {
                    return chatViewManager.getChatBar().isInputShowing();
                }
                return false;
            }

            @Override
            public void onGiftRefresh() {

            }

            @Override
            public void onExchangeDiamond() {
                // The URL is loaded before show so the half-screen page opens on the exchange
                // page. With no halfH5WebManager, the request is dropped.
                if (halfH5WebManager != null) {
                    halfH5WebManager.loadUrl(MeshowServerConfig.EXCHANGE_DIAMOND.getUrl());
                    halfH5WebManager.show();
                }
            }

            @Override
            public boolean isErrorShowing() {
                // errorManager, bottomLineManager and chatViewManager are used here without null
                // checks. They must exist before the gift panel calls back.
                return errorManager.isShowing();
            }

            @Override
            public void onBottomViewsShow() {
                bottomLineManager.fadeIn();
                chatViewManager.fadeIn();
            }

            @Override
            public void onChatCollapse() {
                chatViewManager.collapse();
            }

            @Override
            public void onChatRefresh() {
                // The chat view is reset before refresh, so the refresh starts from the reset
                // state.
                resetChatView();
                chatViewManager.refresh();
            }

            @Override
            public void onChatFadeOut() {
                chatViewManager.fadeOut();
            }

            @Override
            public void onGiftPanelDismiss() {
                if (bannerWebManager != null) {
                    bannerWebManager.onGiftPanelDismiss();
                }
            }

            @Override
            public void onGiftPanelShow() {
                if (bannerWebManager != null) {
                    bannerWebManager.onGiftPanelShow();
                }
            }

            @Override
            public void onCountDown(int beginTime) {

            }

            @Override
            public void onGiftWin(GiftWinManager.GiftWinTotal giftWinTotal) {
                chatViewManager.addGiftWinMessage(giftWinTotal);
            }

            @Override
            public void onStockGiftVisible(boolean visible) {
                bottomLineManager.setStockGiftIconVisible(visible);
            }

            @Override
            public void onGameClick(RoomGameInfo roomGameInfo) {
                if (h5GameManager != null) {
                    h5GameManager.openGame(roomGameInfo, false);
                }
            }
        };
    }

    protected RoomListener.RoomTouchListener createRoomTouchListener() {
        return new RoomListener.RoomTouchListener() {
            @Override
            public void onTap(float x, float y) {
                handleBackPress();
            }

            @Override
            public void onBackgroundClick() {
                // A background click is used up by closing a showing match game. The main action
                // only gets onRoomClick when no match game is open.
                if (matchGameManager != null && matchGameManager.isShowing()) {
                    matchGameManager.dismiss();
                } else {
                    ((IFrag2MainAction) mainAction).onRoomClick();
                }
            }

            @Override
            public void onRightMenuHide() {
                // runwayManager may be absent, but rightMenuManager and giftPlayerManager are
                // required here and in onRightMenuShow.
                if (runwayManager != null) {
                    runwayManager.onMenuClose();
                }
                rightMenuManager.dismissRoomList();
                giftPlayerManager.resetOffset();
                // Hiding and showing the right menu report distinct event codes, 30022 and 30021,
                // under the same group.
                MeshowUtilActionEvent.a((Context) null, "300", "30022");
            }

            @Override
            public void onHideViews() {
                // Gift player and red packet managers are required. Runway, activity and car
                // managers are optional and skipped when null.
                giftPlayerManager.setVisible(false);
                redPacketManager.setVisible(false);
                if (runwayManager != null) {
                    runwayManager.hide();
                }
                if (activityManager != null) {
                    activityManager.hideAll();
                }
                KKNullCheck.ifPresent(carManager, RoomCarManager::hide);
            }

            @Override
            public void onShowViews() {
                giftPlayerManager.setVisible(true);
                redPacketManager.setVisible(true);
                if (runwayManager != null) {
                    runwayManager.show();
                }
                if (activityManager != null) {
                    activityManager.showAll(new String[0]);
                }
                KKNullCheck.ifPresent(carManager, RoomCarManager::show);
            }

            // 隐藏礼物，跑道
            @Override
            public boolean onSliding(float offset) {
                // The gift player follows every slide step. The runway is hidden only for a
                // positive offset beyond the gift player offset. For example, with a gift offset
                // of 200, a slide of 300 hides it, while 150 or any negative slide leaves it
                // alone. This always returns false.
                giftPlayerManager.setOffset(offset);

                if (runwayManager != null) {
                    if (offset > 0) {
                        if (getGiftPlayerOffset() < offset) {
                            runwayManager.hide();
                        }
                    }
                }
                return false;
            }

            @Override
            public void onSlideEnd(float offset) {
                giftPlayerManager.resetOffset();

                // When the slide ends, the runway comes back only if the final offset is within
                // SlipView.slipThreshold in either direction. A larger slide leaves it hidden, as
                // onSliding may have left it.
                if (Math.abs(offset) > SlipView.slipThreshold) { // 如果偏移过大，不显示跑道
                } else {
                    if (runwayManager != null) {
                        runwayManager.show();
                    }
                }
            }

            @Override
            public void onRightMenuShow() {
                if (runwayManager != null) {
                    runwayManager.onMenuOpen();
                }
                rightMenuManager.showRoomList();
                // While the right menu is open, the gift player is shifted by a full screen width.
                // onRightMenuHide and onSlideEnd undo this with resetOffset.
                giftPlayerManager.setOffset(Global.screenWidth);
                MeshowUtilActionEvent.a((Context) null, "300", "30021");
            }

            @Override
            public void onRoomLoaded(RoomNode data, Bitmap bitmap) {
                refreshRightMenuAfterLoad(data, bitmap);
            }

            @Override
            public void onRoomChanged(RoomNode data, Bitmap bitmap) {
                refreshRightMenu(data, bitmap);
            }
        };
    }

    @NonNull
    protected RoomTouchManager createRoomTouchManager() {
        return RoomTouchManager.create(getRoomActivity(), rootView, getRoomId(), createRoomTouchListener());
    }

    @Override
    public void onRoomUpdated() {
        // The current room orientation is forwarded. turnOrientationManager must already be
        // created.
        turnOrientationManager.onOrientationChanged(((BaseKKRoom) getRoomActivity()).getOrientation());
    }

    protected NewbieTaskManger createNewbieTaskManager() {
        // When there is no chat bar, the newbie task manager is built with a null guide layout.
        LinearLayout giftContent = null;
        if (chatViewManager != null && chatViewManager.getChatBar() != null) {
            giftContent = chatViewManager.getChatBar().getGuideLayout();
        }
        NewbieTaskManger manger = new NewbieTaskManger(getContext(), getRootView(), roomPoper, giftContent);
        manger.setTaskGuideCallBack(new NewbieTaskManger.ITaskGuideCallBack() {
            @Override
            public void onSendGuideMessage() {
                // Guide messages go out over the room socket through the main action, the same way
                // as audience requests.
                String message = SocketMessagFormer.formNewbieTaskMessage();
                ((IFrag2MainAction) getAction()).sendSocketMessage(message);
            }

            @Override
            public void onGuideClose() {
                releaseRoomManagers();
            }

            @Override
            public void onGuideShow() {
                onRoomPrepared();
            }

            @Override
            public void onGuideAction() {
                ((IFrag2MainAction) getAction()).onNewbieTaskGuide();
            }
        });
        return manger;
    }

    protected boolean hasPendingState() {
        // Any non-zero menuIndex counts as pending. It starts at 0, so a fresh fragment has no
        // pending state.
        return menuIndex != 0;
    }

    @Override
    public void showFirstPayment() {
        // Without room info there is no user id to pass, so nothing is shown. Once the window is
        // shown, the first-payment setting is cleared.
        if (roomInfo == null) {
            return;
        }
        FirstPaymentWindow firstPaymentWindow = new FirstPaymentWindow(getRoomActivity(),
                -1,
                roomInfo.getUserId());
        firstPaymentWindow.show();
        MeshowSetting.getInstance().setShowFirstPayment(false);
    }

    protected boolean isMatchGameNotRunning() {
        // A missing match game manager counts as not running.
        return matchGameManager == null || !matchGameManager.isPlaying();
    }

    @Override
    public void updateConfigOrientation() {
        ((MeshowConfigManager) configManager).onOrientationChanged(((BaseKKRoom) getRoomActivity()).getOrientation());
    }

    @Override
    public int getFragmentType() {
        return super.getFragmentType();
    }

    protected BottomLineManager createBottomLineManager() {
        return new BottomLineManager(getRoomActivity(), rootView, bottomLineClickListener);
    }

    protected RoomEndPlayerManager createRoomEndPlayerManager() {
        return new RoomEndPlayerManager(getRoomActivity(), rootView, roomPoper, endRecommendListener);
    }

    protected RoomListener.NobilityPlayListener getNobilityPlayListener() {
        // The lambda reads giftPlayerManager when a nobility play arrives, not when the listener
        // is built. So the listener may be created first, but giftPlayerManager must be set before
        // the first play event.
        return ((level, nickname, userId) -> giftPlayerManager.playNobility(level, nickname, userId));
    }

    protected RichLevelUpdateManager createRichLevelUpdateManager() {
        return new RichLevelUpdateManager(getRoomActivity(), rootView, richLevelUpdateListener);
    }

    protected RoomListener.BaseRightMenuListener getBaseRightMenuListener() {
        return rightMenuListener;
    }

    protected RoomListener.RoomGiftPlayerListener getRoomGiftPlayerListener() {
        return giftPlayerListener;
    }

    protected RoomGiftPlayerManager createRoomGiftPlayerManager() {
        // The gift player gets both this fragment's root view and the room activity's root view,
        // along with the current gift player offset.
        return new RoomGiftPlayerManager(
                getRoomActivity(),
                rootView,
                ((BaseKKRoom) getRoomActivity()).getRootView(),
                getRoomId(),
                getGiftPlayerOffset(),
                getRoomGiftPlayerListener(),
                true);
    }

    /**
     * 私信列表\私信聊天等
     */
    protected RoomIMManager createRoomIMManager() {
        return new RoomIMManager(getRoomActivity(), rootView, imStateListener);
    }

    RoomListener.RoomMatchGameListener getRoomMatchGameListener() {
        return matchGameListener;
    }

    protected RoomRankManager createRoomRankManager() {
        // Every rank manager built here gets its own new audience listener.
        return new RoomRankManager(rootView, getRoomActivity(), roomRankListener, this, createRoomAudienceListener(), roomPoper);
    }

    @NonNull
    protected RunwayManager createRunwayManager() {
        // The runway shares roomRankListener with the rank manager, so its rank events go to the
        // same handler.
        return new RunwayManager(getRoomActivity(), rootView, getRoomId(), getRunwayType(), roomRankListener);
    }
}
