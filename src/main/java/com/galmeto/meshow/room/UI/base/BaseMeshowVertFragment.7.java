package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.protect.ProtectBabyManager;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.impl.BaseKKFragmentAction;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.IAction;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChangeAccountManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.CouponTipManager;
import com.galmeto.meshow.room.UI.vert.mgr.GoodsShelvesManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.MovieOrderListManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomBoxPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomIMManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMatchGameManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPKRankBattleSituationManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomToastAndDialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertHalfH5WebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.newbietask.ChatGuideDialog;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends
        BaseKKFragment<IFrag2MainAction, BaseKKRoom> implements BaseActivity.KeyboardListener,IHttpCallback {
    private boolean isMultiWindow;
    protected boolean isFullScreen;
    /**
     * Evaluated once when the fragment is constructed, so a later change of visitor status is not
     * reflected.
     */
    protected boolean broadcastDisabled = !MeshowSetting.getInstance().isVisitor();
    protected ChatViewManager chatViewManager;
    protected NewbieTaskManger newbieTaskManager;
    protected BottomLineManager bottomLineManager;
    protected BaseRightMenuManager rightMenuManager;
    protected T configManager;
    protected BuyVipDialog.Builder buyVipDialogBuilder;
    protected Dialog dialog;
    RoomToastAndDialogManager toastAndDialogManager;
    protected RichLevelUpdateManager richLevelUpdateManager;
    protected RoomGiftRecordManager giftRecordManager;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();
    protected RunwayManager runwayManager;
    protected RoomCarManager carManager;

    private Dialog activeDialog;
    private Dialog invitedDialog;
    protected RoomEndPlayerManager endPlayerManager;

    protected MoneyDanmuManager moneyDanmuManager;
    protected boolean chatEnabled = false;

    protected VertRoomGiftManager giftManager;
    protected RoomTouchManager touchManager;
    protected MeshowPasterManager pasterManager;
    protected RoomBoxPopManager boxPopManager;
    protected BaseTopLineManager topLineManager;
    protected RoomIMManager imManager;
    protected View rootView;
    protected RoomMatchGameManager matchGameManager;
    private RoomShareAnimManager shareAnimManager;
    protected CouponTipManager couponTipManager;
    protected MovieOrderListManager movieOrderListManager;
    private RoomWelfareLotteryManager welfareLotteryManager;

    protected ChangeAccountManager changeAccountManager;//切换账户的管理类
    private ReportCaptureManager reportCaptureManager;
    protected ProtectAnimManager protectAnimManager;

    private boolean isKeyboardShown;
    private View contentView;
    protected IChatMessage.ChatClickListener chatClickListener;
    protected RoomRankManager rankManager;
    protected RoomInfo roomInfo;
    protected CustomProgressDialog progressDialog;
    protected RedPacketManager redPacketManager;
    Callback0 pendingActivityCallback;
    List<Callback0> pendingCallbacks = new ArrayList<>();
    protected RoomActivityFunctionManager activityFunctionManager;
    private BringGoodsManager bringGoodsManager;

    protected RoomAudienceManager createAudienceManager() {
        return new RoomAudienceManager(getCustomActivity(), rootView, createRoomAudienceListener());
    }

    /**
     * The factories read rootView, popStack and dialog, so they are valid only after onCreateView
     * has assigned rootView.
     */
    protected VertRoomGiftManager createGiftManager() {
        return new VertRoomGiftManager(getCustomActivity(), rootView, createRoomGiftListener(), popStack, dialog, getRoomContext(), getRoomSource() ,getAction());
    }

    protected VertRoomBannerWebManager createBannerWebManager(){
        return new VertRoomBannerWebManager(getCustomActivity(),rootView,getRoomContext(),bannerListener,true);
    }

    protected GoodsShelvesManager goodsShelvesManager;
    IAction action = null;

    RoomListener.VertRoomBannerListener bannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onBannerClick(String str) {
            h5GameManager.openGame(str,true);
        }
    };
    protected RoomErrorManager errorManager;
    protected RoomGiftRankManager giftRankManager;
    protected RoomPKRankBattleSituationManager pkRankBattleManager;
    protected VertHalfH5WebManager halfH5WebManager;
    protected  VertH5WebManager h5WebManager;

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onFragmentShow() {
        MeshowVertMgrFather.getInstance().onFragmentShow();
        getAction().onFragmentShown();
        // The paster manager may not exist yet if the fragment is shown before its managers are
        // created.
        if (pasterManager != null){
            pasterManager.refresh();
        }
    }

    protected void pauseRankManager() {
        rankManager.pause();
    }

    @Override
    protected void onFragmentHide() {
        MeshowVertMgrFather.getInstance().onFragmentHide();
        // A dialog left open would otherwise stay on screen over whatever replaces this fragment.
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
    }

    protected void prepareForNewRoom() {
        Log.info("hsw", "0608==prepareForNewRoom");
        if (touchManager != null) {
            touchManager.reset();
        }
    }

    /**
     * Precondition: redPacketManager, chatViewManager, bottomLineManager, giftManager and
     * topLineManager must already exist, because they are used without null checks. runwayManager
     * and boxPopManager are optional.
     */
    protected void enterRoomState() {
        isMultiWindow = false;
        redPacketManager.show();
        chatViewManager.onKeyboardHidden();
        // Keeps an unfinished edit visible instead of replacing it with the plain bottom line.
        if (bottomLineManager.isEditing()) {
            bottomLineManager.showEditing();
        } else {
            bottomLineManager.show();
        }
        giftManager.onKeyboardHidden();
        if (runwayManager != null) {
            runwayManager.show();
        }
        if (boxPopManager != null) {
            boxPopManager.show();
        }
        topLineManager.show();
    }

    protected void leaveRoomState() {
        isMultiWindow = true;
        bottomLineManager.hide();
        if (runwayManager != null) {
            runwayManager.hide();
        }
        if (boxPopManager != null) {
            boxPopManager.hide();
        }
        topLineManager.hide();

        if (!chatCheckPassed) {
            return;
        }
        chatCheckPassed = false;
        MeshowUtilActionEvent.sendParamEvent("300", "30012", new String[]{"param", ChatGuideDialog.isGuideShown ? "2" : "1"});
        chatViewManager.showInput();
    }

    protected void releaseRoomManagers() {
        if (memMenuClickListener != null) {
            memMenuClickListener.dismissMenu();
        }
        if (imManager != null) {
            imManager.close();
        }
        if (touchManager != null) {
            touchManager.cancelTouch();
            touchManager.resetState();
        }
        if (reportCaptureManager != null) {
            reportCaptureManager.reset();
        }
        if (toastAndDialogManager != null) {
            toastAndDialogManager.dismissAll();
        }
    }

    protected void handleBackPress() {
        // With the chat input open, the stored action runs before the reset. A null action is
        // skipped.
        if (chatViewManager != null && chatViewManager.getInputPanel() != null && chatViewManager.getInputPanel().isShowing()) {
            if (action != null) action.invoke();
            resetChatView();
            return;
        }
        resetChatView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the view was reused, this returns before initFragmentData and also before any
        // deferred orientation callback, so that callback is not run on this path.
        if (isKeyboardShown) {
            return;
        }
        initFragmentData();
        if (pendingActivityCallback != null) {
            pendingActivityCallback.invoke();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MeshowVertMgrFather.getInstance().onActivityResult(requestCode, resultCode, data);
        if (reportCaptureManager != null) {
            reportCaptureManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.debug("roomlife", "BaseMeshow onCreateView");

        // A fragment can be asked for its view again after the old one was detached from the
        // screen. The cached rootView is removed from its old parent first because Android allows
        // a view only one parent, and adding it to the new container would otherwise throw. The
        // flag set here makes onActivityCreated skip data initialization, so that setup runs only
        // for the first inflation.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            isKeyboardShown = true;
            return rootView;
        }
        rootView = createContentView(inflater, container, savedInstanceState);
        // Registration returns the key that onDestroy needs in order to unregister.
        httpDumpKey = HttpMessageDump.getInstance().register(this,"BaseKKMeshowVertRoom");
        getCustomActivity().addKeyboardListener(rootView, this);
        initLoadingDialog();
        setupWindowAndManagers();
        prepareForNewRoom();
        // The protect-mode check runs only when the application has the parameter set.
        if(KKCommonApplication.getInstance().getParam(KKType.AppParamType.PROTECT_MODE) != null)
            ProtectBabyManager.getInstance().checkProtectMode();
        return rootView;
    }

    private String httpDumpKey;
    @Override
    public void onDestroy(){
        super.onDestroy();
        getCustomActivity().removeKeyboardListener(this);
        MultiWindowAdapter.reset();
        // Must use the same key as the bind in setupWindowAndManagers, getFragmentId() >> 2, or
        // the slot stays bound after this fragment is gone.
        MeshowVertMgrFather.unbind(getFragmentId() >> 2);
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }
        // The key is nulled after unregistering, so a second onDestroy does not unregister twice.
        if(httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
            httpDumpKey = null;
        }
        // Passing null removes every pending callback and message posted by this fragment. The
        // handler is then nulled, so any code that posts later has to check for null.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (invitedDialog != null && invitedDialog.isShowing()) {
            invitedDialog.dismiss();
        }
        if (buyVipDialogBuilder != null && buyVipDialogBuilder.isShowing()) {
            buyVipDialogBuilder.dismiss();
        }
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // The pop stack is released and nulled here. clearRankAndGiftPanels dereferences popStack
        // without a check, so it must not run after onDestroy.
        if (popStack != null){
            popStack.dismiss();
            popStack.release();
            popStack = null;
        }
        if (shareAnimManager != null){
            shareAnimManager.release();
        }
        if (reportCaptureManager != null){
            reportCaptureManager.destroy();
        }
        if (newbieTaskManager != null){
            newbieTaskManager.release();
        }
        if (halfH5WebManager != null){
            halfH5WebManager.destroy();
        }
        if (h5WebManager != null){
            h5WebManager.destroy();
        }
        if (protectAnimManager != null){
            protectAnimManager.release();
        }

        // cancel() rather than dismiss() also fires the dialog's cancel listener before it closes.
        KKNullCheck.ifPresent(activeDialog,v->{
            v.cancel();
        });
    }

    //弹出键盘监听,判断键盘是否弹出
    @Override
    public void onKeyboardShown(int height) {
        Log.debug("hsw", "onKeyboardShown=" + height);
        if (chatEnabled) {
            // A tolerance of 10 pixels avoids relayouts for tiny changes in reported keyboard
            // height. For example, a height of 805 against a current 800 is ignored, while 815
            // triggers an adjustment.
            if (Math.abs(contentView.getLayoutParams().height - height) > 10) {
                adjustSurfaceHeight(height);
                    MeshowVertMgrFather.getInstance().onKeyboardShown(height);
                    if (rootView != null && rootView.findViewById(R.id.video_cover_layer_cleanable) != null)
                        rootView.findViewById(R.id.video_cover_layer_cleanable).setVisibility(View.GONE);
            }
            return;
        }

        // Only the first keyboard show after chatEnabled was cleared gets past this point. Later
        // shows take the early branch above and only resize. That branch reads contentView, which
        // is looked up below on the first pass.
        chatEnabled = true;

        if (contentView == null) {
            contentView = findChildView(R.id.keyboard_layout);
            adjustSurfaceHeight(height);
        } else if (Math.abs(contentView.getLayoutParams().height - height) > 10) {
            adjustSurfaceHeight(height);
        }

        // Priority order: an open gift panel gets the keyboard first, then multi-window mode shows
        // the chat input, and otherwise the room overlays are hidden and leaveRoomState runs.
        if (giftManager != null && giftManager.isPanelShowing()) {
            contentView.setVisibility(View.VISIBLE);
            giftManager.onKeyboardShown(height);
        } else {
            if (isMultiWindow) {
                contentView.setVisibility(View.VISIBLE);
                chatViewManager.showInput();
            } else {
                    MeshowVertMgrFather.getInstance().onKeyboardShown(height);
                    if (rootView != null && rootView.findViewById(R.id.video_cover_layer_cleanable) != null)
                        rootView.findViewById(R.id.video_cover_layer_cleanable).setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                // leaveRoomState sets isMultiWindow to true, so the room state is left only once
                // until enterRoomState resets the flag.
                leaveRoomState();
            }
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        // Before the activity is created, the notification is deferred. Only the latest
        // orientation is kept, because each call overwrites pendingActivityCallback, and the
        // callback clears itself after running once.
        if(!activityCreated) {
            pendingActivityCallback = () -> {
                MeshowVertMgrFather.getInstance().onOrientationChanged(isLandscape);
                pendingActivityCallback = null;
            };
        }else {
            MeshowVertMgrFather.getInstance().onOrientationChanged(isLandscape);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MeshowVertMgrFather.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MeshowVertMgrFather.getInstance().onResume();
    }

    private boolean isAnchorLive;
    protected void initAlterRankManager(){
        // A rank manager is replaced only when it is not already an AlterRoomRankManager and the
        // room source matches type 1. roomInfo must then be a UserProfile at runtime, or the cast
        // throws ClassCastException.
        if (rankManager == null || !(rankManager instanceof AlterRoomRankManager)) {
            if (KKType.FragmentType.contains(1, getRoomSource())){
                rankManager = new AlterRoomRankManager(rootView,getCustomActivity(), roomRankListener, createRoomAudienceListener(),null,this, popStack);
                isAnchorLive = true;
                ((AlterRoomRankManager) rankManager).setAnchorInfo((UserProfile) roomInfo);
            }
        }
    }

    /**
     * Returns true only when chatEnabled was set and a hide was requested. Otherwise it does
     * nothing.
     */
    protected boolean hideKeyboardIfShown() {
        if (chatEnabled) {
            chatViewManager.hideKeyboard();
            return true;
        }
        return false;
    }
    private boolean chatCheckPassed = false;

    public boolean isRoomAvailable() {
        return checkRoomAvailable(true);
    }

    /**
     * Menu order: the gold task entry (only when the switch equals 1), then share, then subclass
     * entries from onBuildRightMenu, then the fixed entries. onPrepareRightMenu gets the last
     * chance to change the list before it is built.
     */
    protected List<BaseRightMenuManager.RightMenu> getRightMenus() {
        BaseRightMenuManager.RightMenuBuilder menuBuilder = new BaseRightMenuManager.RightMenuBuilder();
        menuBuilder.reset();
        if(AppConfig.getInstance().getConfig().getGoldTaskSwitch() == 1){
            menuBuilder.add(new BaseRightMenuManager.RightMenu(53, ResourceUtil.getString(R.string.kk_room_menutitle_gold_task),
                    R.drawable.kk_room_menu_gold_task_selector, view -> rightMenuListener.onGoldTaskClick()));  // 赚金币任务
        }
        menuBuilder.add(new BaseRightMenuManager.RightMenu(20, ResourceUtil.getString(R.string.kk_share),
                R.drawable.kk_room_menu_share_selector, new View.OnClickListener() { // 分享
            @Override
            public void onClick(View v) {
                rightMenuListener.onShareClick();
            }
        }));
        onBuildRightMenu(menuBuilder);

        // The label and the icon test the same condition, so change both together. The animation
        // shows as on only while the setting is enabled and no match game is running.
        String giftAnimOn = ResourceUtil.getString(CommonSetting.getInstance().getRoomGiftAnim() && isMatchGameNotRunning()?
                R.string.kk_room_gift_anim_on : R.string.kk_room_gift_anim_off);
        menuBuilder.add(new BaseRightMenuManager.RightMenu(13,
                giftAnimOn,
                CommonSetting.getInstance().getRoomGiftAnim() && isMatchGameNotRunning()?
                        R.drawable.kk_room_menu_gift_anim_selector :
                        R.drawable.kk_room_menu_gift_anim_c_selector, //礼物特效
                null));
        String groupSendOn = ResourceUtil.getString(CommonSetting.getInstance().isRoomGiftGroupSend() ?
                R.string.kk_room_gift_group_send_on : R.string.kk_room_gift_group_send_off);
        menuBuilder.add(new BaseRightMenuManager.RightMenu(14,
                groupSendOn,
                CommonSetting.getInstance().isRoomGiftGroupSend() ? R.drawable.kk_room_menu_group_send_selector :
                        R.drawable.kk_room_menu_group_send_c_selector,// 全体送礼
                null));
        menuBuilder.add(new BaseRightMenuManager.RightMenu(18,
                ResourceUtil.getString(R.string.kk_room_menutitle_message_filter),
                R.drawable.kk_room_menu_message_f_selector, // 消息过滤
                view -> rightMenuListener.onMessageFilterClick()));
        menuBuilder.add(new BaseRightMenuManager.RightMenu(7,
                ResourceUtil.getString(R.string.kk_room_menutitle_report),
                R.drawable.kk_room_menu_report_selector,  // 举报
                view -> rightMenuListener.onReportClick()));
        menuBuilder.add(new BaseRightMenuManager.RightMenu(268,
                ResourceUtil.getString(R.string.kk_room_menutitle_change_account),
                R.drawable.kk_room_menu_change_account_selector,  // 账号切换
                view -> rightMenuListener.onChangeAccountClick()));

        if (!KKType.RoomSourceType.isSpecialSource(getRoomSource())
                && getRoomSource() != 14
                && getRoomSource() != 26) {
            getRoomSource();
        }
        onPrepareRightMenu(menuBuilder);
        return menuBuilder.build();
    }

    @Override
    public void onGetSocketUrlStart() {
        Log.info("hsw", "0608==onGetSocketUrlStart");
        endPlayerManager.hide();
    }

    @Override
    public void onGetSocketUrlSuccess() {
        MeshowVertMgrFather.getInstance().onGetSocketUrlSuccess();
    }

    @Override
    public void onSystemUiAutoVisibility(boolean visibility) {
        Log.debug("hsw", "onSystemUiAutoVisibility " + visibility);
    }

    protected void clearRankAndGiftPanels() {
        if (popStack.isShowing()) {
            popStack.dismiss();
        }
        if (rankManager != null) {
            rankManager.dismiss();
        }
        if (giftRankManager != null){
            giftRankManager.dismiss();
        }
        if (giftRecordManager != null){
            giftRecordManager.dismiss();
        }
    }

    @Override
    public void onGetSocketUrlFailed() {
        MeshowVertMgrFather.getInstance().onGetSocketUrlFailed();
    }

    protected void refreshPkRankBattle(long pkRoomId) {
        if (pkRankBattleManager != null) {
            pkRankBattleManager.requestSituation(pkRoomId,0);
        }
    }

    protected final void setupWindowAndManagers() {
        // With SOFT_INPUT_ADJUST_NOTHING the window is not resized when the keyboard opens. The
        // layout is instead adjusted by hand in onKeyboardShown through adjustSurfaceHeight.
        getCustomActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The slot key is the fragment id shifted right by two, and onDestroy must unbind with the
        // same shift. For example, ids 12 to 15 all map to slot 3. Binding comes before
        // initManagers so that the managers created there and the onManagersCreated broadcast go
        // to this fragment's slot.
        MeshowVertMgrFather.bind(getFragmentId() >> 2);
        initManagers();
        MeshowVertMgrFather.getInstance().onManagersCreated();
    }

    @Override
    public IFrag2MainAction createAction() {
        return new BaseKKFragmentAction(this);
    }

    public RoomListener.OnTopLineClickListener getTopLineClickListener() {
        return new RoomListener.OnTopLineClickListener() {
            @Override
            public void onAnchorClick() {
                MeshowUtilActionEvent.sendEvent(getCustomActivity(), "300", "30002");
                if (matchGameManager != null && matchGameManager.isRunning()){
                    matchGameManager.showExitDialog();
                } else {
                    getAction().showAnchorInfo();
                }
            }

            @Override
            public void onRankClick() {
                MeshowUtilActionEvent.sendEvent(getCustomActivity(), "300", "30004");
                rankManager.showRankPop();
            }

            @Override
            public void onPanelClick() {
                MeshowUtilActionEvent.sendEvent(getCustomActivity(), "300", "30003");
                getAction().openRoomPanel(0, "");
            }
        };
    }

    public boolean checkRoomAvailable(boolean showErrorDialog) {
        if (!MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().getToken() != null) {
            return false;
        }
        if (showErrorDialog) {
            getAction().showLogin();
        }
        return true;
    }

}
