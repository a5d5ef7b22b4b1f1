package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChangeAccountManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.CouponTipManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoldTaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MovieOrderListManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomFirstChargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomHonorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomToastAndDialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.chat.OnUrlClickListener;
import com.galmeto.meshow.room.poplayout.RoomGoodShelvesPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.room.util.MeshowUtil;

/**
 * Base for vertical room fragments. It holds the room managers and the click listeners that send
 * bottom-bar, link, member-menu and right-menu actions to them. T is the config manager type
 * chosen by the subclass.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener, IHttpCallback {
    private static final String TAG = BaseMeshowVertFragment.class.getSimpleName();

    protected BottomLineManager bottomLineManager;
    protected RoomIMManager imManager;
    protected ChatViewManager chatViewManager;
    protected VertRoomGiftManager giftManager;

    protected GoldTaskManager goldTaskManager;
    private H5GameManager h5GameManager;

    protected RoomRechargeManager rechargeManager;
    protected RoomFirstChargeManager firstChargeManager;
    protected RedPacketManager redPacketManager;

    protected BaseRightMenuManager rightMenuManager;
    protected RoomTouchManager touchManager;

    private ReportCaptureManager reportCaptureManager;

    protected RoomRankManager rankManager;
    protected RoomGiftRankManager giftRankManager;
    protected RoomGiftRecordManager giftRecordManager;
    protected RoomEndPlayerManager endPlayerManager;
    protected CouponTipManager couponTipManager;

    private VertBottomMsgFilterPop bottomMsgFilterPop;

    protected MovieOrderListManager movieOrderListManager;
    protected ChangeAccountManager changeAccountManager;

    protected T configManager;
    protected View rootView;
    private long lastClickTime;
    protected RoomInfo roomInfo;
    public RoomHonorManager honorManager;

    protected boolean isAnchorRoom = false;
    protected Dialog dialog;

    private BringGoodsManager bringGoodsManager;
    private RoomWelfareLotteryManager welfareLotteryManager;


    private boolean chatCheckPassed = false;

    RoomToastAndDialogManager toastAndDialogManager;

    protected RoomListener.OnBottomLineClickListener bottomLineClickListener = new RoomListener.OnBottomLineClickListener() {
        @Override
        public void onFirstChargeClick() {
            BaseMeshowVertFragment.this.firstChargeManager.show();
        }

        @Override
        public void onGiftClick() {
            giftManager.showGiftPop();
        }

        @Override
        public void onIMClick() {
            imManager.show();
        }

        @Override
        public void onChatClick() {
            redPacketManager.hide();
            // Hides the red packet first, then opens the keyboard 100 ms later. chatCheckPassed is
            // set at once, not after the delay.
            runDelayed(() -> Util.showSoftInput(getHostContext()), 100);
            chatCheckPassed = true;
            MultiWindowAdapter.onInputShown();
        }

        @Override
        public void onGoldTask(GetUserTaskListParser parser) {
            if (goldTaskManager != null) {
                goldTaskManager.showTasks(parser);
            }
        }


        @Override
        public void onCloseClick() {
            onRoomLeaving();
        }

        @Override
        public void onGoodShelvesClick() {
            // Without a pop stack there is nothing to host the shelves pop, so the click is
            // ignored.
            if (popStack == null) {
                return;
            }
            // Any showing pop is closed before the shelves pop is pushed.
            if (popStack.isShowing()) popStack.dismiss();
            // roomInfo is used as the UserProfile. When it is null the pop gets empty name and
            // portrait strings and sex 0.
            UserProfile userProfile = roomInfo;
            String nickName = userProfile != null ? userProfile.getNickName() : "";
            userProfile = roomInfo;
            String protraitUrl = userProfile != null ? userProfile.getPortrait256Url() : "";
            userProfile = roomInfo;
            int sex   = userProfile != null ? userProfile.getSex() : 0;

            // lastClickTime is passed as the second argument, the same value this class compares
            // with room ids in onRoomInfo.
            final RoomGoodShelvesPop followPop = new RoomGoodShelvesPop(getHostContext(), lastClickTime, nickName, protraitUrl, sex);
            popStack.push(followPop);
            popStack.show(Gravity.BOTTOM);
            MeshowUtilActionEvent.logEvent(getHostContext(), "300", "30045");
        }

        @Override
        public void onBottomMenuClick() {
            MeshowUtilActionEvent.logEvent(getHostContext(), "300", "30020");
            rightMenuManager.showMenu(false);
            bottomLineManager.setCanReceiveVisible(false);
        }


        @Override
        public boolean isClickable() {
            // Clicks are allowed only while isRoomAvailable() returns false.
            return !isRoomAvailable();
        }

        @Override
        public boolean canChat() {
            // Chat is refused first by isRoomAvailable(), then by the phone-verification check,
            // which also shows a hint.
            if (isRoomAvailable()) {
                return false;
            }
            if (Util.needPhoneVerify()){
                Util.showToast(getHostContext(), R.string.kk_chat_check_phone_hint);
                return false;
            }
            return true;
        }

        @Override
        public void onBringGoodsClick() {
            if (bringGoodsManager != null) {
                bringGoodsManager.show();
                MeshowUtilActionEvent.logEventWithArgs("300", "30074", new String[]{"0"});

            }
        }

        @Override
        public void onMovieOrderClick() {
            MeshowUtilActionEvent.logEventNoContext("300", "30072");
            movieOrderListManager.show();
        }
    };


    protected OnUrlClickListener urlClickListener = new OnUrlClickListener() {
        @Override
        public void onUrlClick(String url, int type) {
            // Type 1 links go through even when isRoomAvailable() returns true. Every other type
            // is dropped in that case.
            if (1 != type && isRoomAvailable()){
                return;
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UrlChecker.instance.check(url, new UrlChecker.UrlCheckerListener() {
                @Override
                public void onRoomId(long roomId) {
                    Util.openUserPage(getHostContext(), roomId, false, false, "", true);
                }

                @Override
                public void onRoomInfo(long vtRoomId, int actorId, int tagCode) {
                    // lastClickTime is the value compared with the target room id here. A link to
                    // that same room shows a toast instead of entering it again.
                    if (vtRoomId == lastClickTime) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Util.toast(ResourceUtil.getString(R.string.kk_room_current));
                            }
                        });
                    } else {
                        Util.enterRoom(getHostContext(), vtRoomId, vtRoomId, actorId, tagCode, EnterFromManager.FromItem.Room_System_Msg.getValue());
                    }
                }
                @Override
                public void onWebUrl(String url) {
                    // Only types 1 to 4 are acted on; any other type ignores the URL. Type 2 does
                    // not use the URL at all.
                    switch (type) {
                        case 1: {
                            // The fragment exits only when the inner URL was handled.
                            if (MeshowUtil.handleInnerUrl(BaseMeshowVertFragment.this, url, getRoomId())){
                                notifyActionExit();
                            }
                            break;
                        }
                        case 2: {
                            onRoomEnterReady();
                            break;
                        }
                        case 3: {
                            MeshowUtilActionEvent.logEvent(getHostContext(), "28", "808");
                            h5GameManager.openUrl(url, true);
                            break;
                        }
                        case 4: {
                            h5GameManager.loadUrl(url);
                            break;
                        }
                    }
                }
            });
        }
    };

    RoomListener.VertRoomBannerListener bannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onBannerClick(String url) {
            h5GameManager.openUrl(url, true);
        }
    };

    protected RoomMemMenuPop.MenuClickListener memMenuClickListener = new RoomMemMenuPop.MenuClickListener() {
        @Override
        public void onMenuAction(int menuType, long userId, String nickName, boolean checkType, String hostUrl, int reportTypeCode, boolean isBlack) {
            // An intercepted action only dismisses the pop stack. The menu type is still handled
            // below.
            if(interceptRoomAction(menuType, userId, nickName, checkType, hostUrl))
            {
                if (popStack != null) {
                    popStack.dismiss();
                }
            }

            // Visitors may only use a few of the menu items
            if (MeshowSetting.getInstance().isVisitor() && menuType != -1
                    && menuType != 8 && menuType != 9
                    && menuType != 5){
                isRoomAvailable();
                return;
            }

            switch (menuType) {
                case -1:
                    if (!checkType) {
                        Util.openUserPage(getHostContext(), userId, true, false, hostUrl, isBlack);
                    }
                    break;
                case 1:
                    String str0 = SocketMessagFormer.setAdminMsg(userId);
                    mainAction.sendMessage(str0);
                    break;
                case 2:
                    // Any open dialog is dismissed before the kick command is sent.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String str = SocketMessagFormer.kickOutMsg(userId);
                    mainAction.sendMessage(str);
                    break;
                case 3:
                    // Any open dialog is dismissed before the mute command is sent.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String str1 = SocketMessagFormer.muteMsg(userId);
                    mainAction.sendMessage(str1);
                    break;
                case 4:
                    // A report needs a logged-in, non-visitor user with a non-empty token.
                    if (!MeshowSetting.getInstance().isVisitor() && !TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
                        try {
                            // The report screen is looked up by class name at runtime. If the
                            // class is absent, the stack trace is printed and nothing opens.
                            Intent intent = new Intent(getHostContext(),
                                    Class.forName("com.galmeto.meshow.userreport.UserReport"));
                            intent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userId);
                            intent.putExtra("com.galmeto.meshow.room.UserReport.toUserName", nickName);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 5:
                    sendGiftToRoom(userId, nickName, hostUrl, reportTypeCode);
                    break;
                case 6:
                    getMenuClickListener().onPanelClosed();
                    imManager.openChat(userId);
                    break;
                case 7:
                    // Private chat requires phone verification; without it only a hint is shown.
                    if (Util.needPhoneVerifyForChat()){
                        Util.showToast(getHostContext(), R.string.kk_chat_check_phone_hint);
                        return;
                    }
                    redPacketManager.hide();
                    runDelayed(() -> {
                        getMenuClickListener().onPanelClosed();
                        chatViewManager.openPrivateChat(nickName, userId);
                        // The flag is set inside the delayed task, so it becomes true only 100 ms
                        // later. onChatClick sets it at once.
                        chatCheckPassed = true;
                    }, 100);
                    break;
                case 8:
                case 10:
                    // Types 8 and 10 both step back one level in the pop stack.
                    if (popStack != null) {
                        popStack.back();
                        MeshowUtilActionEvent.logEvent(getHostContext(), "303", "97");
                    }
                    break;
                case 9:
                    openFamilyInfo(userId);
                    break;
                case 14:
                    String string = SocketMessagFormer.blockMsg(userId);
                    // The block command goes through showSetAdminDialog. Admin set and unset are
                    // sent straight to mainAction.
                    showSetAdminDialog(string);
                    break;
                case 15:
                    Log.debug(TAG, "llll: un set admin");
                    String str2 = SocketMessagFormer.unsetAdminMsg(userId);
                    mainAction.sendMessage(str2);
                    break;
                default:
                    break;
            }
        }


        @Override
        public void onSelfReport(CommitReportV2 commitReport) {
            // Visitors cannot report. isRoomAvailable() is called and its result is ignored.
            if (MeshowSetting.getInstance().isVisitor()) {
                isRoomAvailable();
                return;
            }
            // Reporting needs both the capture manager and the pop stack; otherwise it does
            // nothing.
            if (reportCaptureManager == null || popStack == null) {
                return;
            }
            reportCaptureManager.showReport(commitReport, BaseMeshowVertFragment.this, popStack);
        }

        @Override
        public boolean interceptAttention() {
            return isRoomAvailable();
        }

        @Override
        public void onPanelClosed() {
            // Each panel that exists is closed; missing managers are skipped.
            if (rankManager != null) {
                rankManager.close();
            }
            if (giftRankManager != null) {
                giftRankManager.close();
            }
            if (giftRecordManager != null) {
                giftRecordManager.close();
            }
        }

        @Override
        public void onWallMore(long userId) {
            if (honorManager != null) {
                honorManager.showHonor(userId);
            }
        }

        @Override
        public void onReport(CommitReportV2 commitReport) {
            if (MeshowSetting.getInstance().isVisitor()) {
                isRoomAvailable();
                return;
            }
            if (reportCaptureManager == null || popStack == null) {
                return;
            }
            reportCaptureManager.showReport(commitReport, BaseMeshowVertFragment.this, popStack);
        }
    };

    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {
        @Override
        public void onUserClick(long userId) {
            showUserInfo(userId);
        }
    };

    private int menuIndex = 0;
    protected RoomListener.BaseRightMenuListener rightMenuListener = new RoomListener.BaseRightMenuListener() {
        @Override
        public void onOpenPageClick() {
            MeshowUtilActionEvent.logEvent(getHostContext(), "300", "30003");
            getAction().openPage(0, "");
        }

        @Override
        public void onExitClick() {
            MeshowUtilActionEvent.logEvent(getHostContext(), "310", "31005");
            rightMenuManager.closeMenu();
            // With a pending state the leave goes through requestLeave instead of leaving at once.
            if (hasPendingState()) {
                getAction().requestLeave();
            } else {
                getAction().leave();
            }
        }

        @Override
        public void onMsgFilterClick() {
            rightMenuManager.closeMenu();
            // The pop is built only once per fragment, so the saved-or-default filter state is
            // read only on first open. Later opens reuse whatever state the pop already holds.
            if (bottomMsgFilterPop == null) {
                bottomMsgFilterPop = new VertBottomMsgFilterPop(getHostContext(), (isChecked, type) -> {
                    chatViewManager.setMsgFilter(isChecked, type);
                });
                long currentTime = System.currentTimeMillis();
                // A saved filter is only used within the configured number of days
                if (currentTime < MeshowSetting.getInstance().getMsgFilterTime() + AppConfig.getInstance().getConfig().getMsgFilterDays() * 86400000){
                    bottomMsgFilterPop.setFilter(MeshowSetting.getInstance().isMsgFilterOn(), MeshowSetting.getInstance().getMsgFilterLevel());
                }else {
                    bottomMsgFilterPop.setFilter(false, AppConfig.getInstance().getConfig().getDefaultMsgFilterLevel());
                }
            }
            MeshowUtilActionEvent.logClick("310", "31010");
            bottomMsgFilterPop.showAtLocation(rootView, Gravity.BOTTOM, 0,0);

        }

        @Override
        public void onGoldTaskClick() {
            rightMenuManager.closeMenu();
            // The menu is closed before this check, so a refused click still closes it.
            if (checkRoomAvailable(true)){
                return;
            }
            if (null != goldTaskManager) {
                // A null parser is passed explicitly. The cast picks the GetUserTaskListParser
                // overload of showTasks.
                goldTaskManager.showTasks((GetUserTaskListParser) null);
                MeshowUtilActionEvent.logEvent(getHostContext(), "310", "31025");
            }
            if (null != touchManager){
                touchManager.resetTouchState();
            }
        }

        @Override
        public void onSwitchAccountClick() {
            MeshowUtilActionEvent.logEvent(getHostContext(), "310", "31007");
            changeAccountManager.show();
        }

        @Override
        public void onReportClick() {
            MeshowUtilActionEvent.logEvent(getHostContext(), "310", "31006");
            // The click is logged even when the report is then refused.
            if (isRoomAvailable()){
                return;
            }
            rightMenuManager.closeMenu();
            // The report object is always created, but it is sent only when reportCaptureManager
            // exists.
            CommitReportV2 commitReport = new CommitReportV2();
            if (reportCaptureManager != null) {
                if (KKType.RoomSourceType.isAlterRoom(getRoomSource())) {
                    UserProfile room = null;
                    if (rankManager != null) {
                        // In alter rooms the rank manager is cast to AlterRoomRankManager. Any
                        // other type here throws ClassCastException.
                        room = ((AlterRoomRankManager)rankManager).getCurrentMicUser();
                    }
                    // With no current mic user, or one with id 0, the report targets the room:
                    // type 1, using the room id as the user id. Otherwise it targets the mic user
                    // as type 2.
                    if (room == null
                            || room.getUserId() == 0) {
                        commitReport.setType(1);
                        commitReport.setUserId(getRoomId());
                        commitReport.setNickName(getActorInfo().getNickName());
                        commitReport.setRoomId(getRoomId());
                        reportCaptureManager.captureReport(commitReport, BaseMeshowVertFragment.this);
                    } else {
                        commitReport.setType(2);
                        commitReport.setUserId(room.getUserId());
                        commitReport.setNickName(room.getNickName());
                        commitReport.setRoomId(getRoomId());
                        reportCaptureManager.captureReport(commitReport, BaseMeshowVertFragment.this);
                    }
                } else {
                    commitReport.setType(1);
                    commitReport.setUserId(getRoomId());
                    commitReport.setNickName(getActorInfo().getNickName());
                    commitReport.setRoomId(getRoomId());
                    reportCaptureManager.captureReport(commitReport, BaseMeshowVertFragment.this);
                }
            }
        }

        @Override
        public boolean isGameEnabled() {
            return isMatchGameNotRunning();
        }


        @Override
        public void onGameClick(RoomGameInfo gameInfo) {
            rightMenuManager.closeMenu();
            h5GameManager.startGame(gameInfo, true);
        }

        @Override
        public void onMenuVisibleChanged(boolean showTime) {
            // Tells the touch manager whether the right menu is shown or hidden.
            if (showTime) {
                touchManager.onRightMenuShown();
            } else {
                touchManager.onRightMenuHidden();
            }
        }

        @Override
        public boolean isMenuLocked() {
            return false;
        }
    };

}
