/*
 * Serves as the abstract base of a portrait live-room screen. It builds dozens of feature managers
 * over one root view and routes socket events, HTTP replies, keyboard changes and user taps to
 * them. onCreateView builds the content once, then initViews calls setupWindowAndManagers, which
 * binds the shared MeshowVertMgrFather hub and runs initManagers in a fixed order, because later
 * managers take popStack, views, dialogs or listeners made by earlier ones. Listener fields turn
 * manager callbacks back into fragment actions such as login checks, follow requests and socket
 * messages sent through getAction. getRoomMessageListener builds one message listener lazily; it
 * hops to the UI thread through runOnMainThread and parks work in pendingCallbacks until
 * onRoomLoaded supplies roomInfo.
 */
package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.matchgame.bean.MatchGameStateBean;
import com.galmeto.compservice.meshowfragment.MeshowFragmentService;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.protect.ProtectBabyManager;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.NormalMarqueeItem;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.impl.BaseKKFragmentAction;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.ComboGiftAnimationParser;
import com.galmeto.kkcommon.sns.socket.parser.ForceExitParser;
import com.galmeto.kkcommon.sns.socket.parser.GuestInOutParser;
import com.galmeto.kkcommon.sns.socket.parser.HornParser;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.sns.socket.parser.MoneyUpdateParser;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomConfigParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomDanMaParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRankParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLevelUpParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomLoginParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMsgShareChestParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomShareMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomTipsParser;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.StockTietuParser;
import com.galmeto.kkcommon.sns.socket.parser.SystemMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.ToastMsgParser;
import com.galmeto.kkcommon.struct.BalloonAnim;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.CountForm;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.IAction;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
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
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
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
import com.galmeto.meshow.room.UI.vert.mgr.modifier.GiftWinSvgaModifier;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseTopLineView;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowRoomInfoView;
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageHorn;
import com.galmeto.meshow.room.chat.MessageRoomInspector;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.chat.OnUrlClickListener;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.meshow.room.newbietask.ChatGuideDialog;
import com.galmeto.meshow.room.newbietask.GiftSwitchGuideManager;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.poplayout.GuardBuyHalfPop;
import com.galmeto.meshow.room.poplayout.LiveBuyShareTypePop;
import com.galmeto.meshow.room.poplayout.RoomGoodShelvesPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.VertBottomMsgFilterPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.req.BuyPropReq;
import com.galmeto.meshow.room.sns.req.GetUserLevelHistReq;
import com.galmeto.meshow.room.sns.req.SendAddRedEvelopeAmountReq;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;
import com.galmeto.meshow.room.sns.req.ViewNameCardReq;
import com.galmeto.meshow.room.sns.socket.BaseMeshowMessageInListener;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;
import com.galmeto.meshow.room.struct.BaseRichUpGift;
import com.galmeto.meshow.room.struct.HotRoomInfo;
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.room.struct.RedPacket;
import com.galmeto.meshow.room.struct.RichUpBlessingGift;
import com.galmeto.meshow.room.struct.RichUpNormalGift;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.FirstPaymentWindow;
import com.galmeto.meshow.room.widget.KtvTipDialog;
import com.galmeto.meshow.room.widget.SlipView;
import com.galmeto.meshow.struct.BoxWinGiftItem;
import com.galmeto.meshow.struct.BoxWinResult;
import com.galmeto.meshow.struct.ExpressionRainBean;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.H5DialogInfo;
import com.galmeto.meshow.struct.NobilityAniBean;
import com.galmeto.meshow.struct.RoomActivityBean;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * T is whatever config manager the subclass returns from createConfigManager;
 * updateConfigOrientation casts it to MeshowConfigManager. The fragment is itself the keyboard
 * listener added in onCreateView and the Parser callback registered with HttpMessageDump there, so
 * onKeyboardShown, onKeyboardHidden and onResponse are driven from outside.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
        implements BaseActivity.KeyboardListener, IHttpCallback<Parser> {

    private static final String TAG = BaseMeshowVertFragment.class.getSimpleName();


    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////管理器部分////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    /**********************************管理器部分开始****************************************************/
    protected VertRoomGiftManager giftManager;
    /**
     * Package-private; errorListener.onCharge opens the charge screen through it, so it must exist
     * before any room error asks to charge.
     */
    RoomChargeManager chargeManager;
    protected RoomTouchManager touchManager;
    protected RunwayManager runwayManager;//跑道
    /**
     * Set by onOrientationChanged when the activity is not created yet; onActivityCreated invokes
     * it, and the callback sets this field back to null after forwarding the orientation.
     */
    Callback0 pendingActivityCallback;
    protected ProtectAnimManager protectAnimManager;
    protected BottomLineManager bottomLineManager;
    protected MeshowPasterManager pasterManager;//贴片管理器
    protected GoldTaskManager goldTaskManager;
    protected RedPacketManager redPacketManager;
    protected BaseRightMenuManager rightMenuManager;
    /**
     * Created in initManagers with errorListener; the message listener feeds it socket errors,
     * error codes, kick-outs, forced exits and room tips.
     */
    protected RoomErrorManager errorManager;

    protected RoomAudienceManager audienceManager;//用户列表，各种消息弹窗
    protected RoomGiftPlayerManager giftPlayerManager;

    /**
     * 房间banner网页
     */
    protected VertRoomBannerWebManager bannerWebManager;


    /**
     * The latest invitation offer received in onInvitedProp, replaced by each new offer, including
     * a null one. The dialog buttons and the buy reply (type 10005010 in onResponse) read it when
     * they run, not when the dialog was built.
     */
    private InvitedProp invitedProp;
    protected RoomRankManager rankManager;
    /**
     * Built once and reused by every showInvitedVipDialog call; onDestroy dismisses it if it is
     * still showing.
     */
    private Dialog invitedDialog;
    protected RoomEndPlayerManager endPlayerManager;
    /**
     * Inflated once; each showInvitedVipDialog call looks its children up again and rebinds texts
     * and click listeners on the same view.
     */
    private View invitedDialogView;
    protected NameCardPopManager nameCardPopManager;
    protected TurnOrientationManager orientationManager;
    protected RoomBoxPopManager boxPopManager;
    protected NewbieTaskManger newbieTaskManager;
    /**
     * The keyboard_layout child, looked up on the first onKeyboardShown. setEmoLayoutHeight sizes
     * it to the keyboard, and onKeyboardHidden hides it again.
     */
    private View contentView;
    protected VertHalfH5WebManager halfH5WebManager;
    protected  VertH5WebManager h5WebManager;
    private NobilityManager nobilityManager;
    /**
     * Program-change dialog, created on first use and reused. onFragmentHide dismisses it and
     * onDestroy cancels it.
     */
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
    /**
     * Built on the first getRoomMessageListener call and then returned on every later call.
     */
    protected RoomMessageListener messageListener;
    protected RoomMagicWandManager magicWandManager;
    /**
     * Layout of the program-change dialog, inflated once and re-bound on each
     * showProgramChangeDialog call.
     */
    protected View pendingView;
    protected RoomMatchGameManager matchGameManager;
    private ExpressionRainManager expressionRainManager;
    protected RoomFirstChargeManager firstChargeManager;
    private RoomShareAnimManager shareAnimManager;// 分享动画。
    protected RichLevelUpdateManager richLevelUpdateManager;
    private ReportCaptureManager reportCaptureManager;
    /**
     * Pixels between the bottom of the video and the bottom of the screen, recomputed in
     * onSurfaceViewChanged; it is 0 when the video counts as full screen, which switches the chat
     * height to the fixed formula.
     */
    protected int bottomMargin;
    protected RoomPKRankBattleSituationManager pkRankBattleManager;
    /**
     * Top margin of the video in pixels, taken from the surface view's layout params or from
     * getVideoTop when there is no surface view.
     */
    protected int lastStatus;
    protected GoodsShelvesManager goodsShelvesManager;
    /**
     * True when the video height exceeds 70% of the height a full-screen video of that width would
     * have; see onSurfaceViewChanged.
     */
    protected boolean isFullScreen;
    protected CouponTipManager couponTipManager;
    /**
     * Null until onRoomLoaded and null again after onNewIntent. The rank-refresh and attention
     * handlers queue work in pendingCallbacks while it is null, and showInvitedVipDialog is
     * skipped.
     */
    protected RoomInfo roomInfo;
    protected RoomGiftRankManager giftRankManager;
    protected MovieOrderListManager movieOrderListManager;
    protected RoomGiftRecordManager giftRecordManager;
    private RoomWelfareLotteryManager welfareLotteryManager;
    protected RoomActivityFunctionManager activityFunctionManager;
    /**
     * Loading dialog shared by the invite purchase and nickname flows; onResponse dismisses it
     * when their replies arrive.
     */
    protected CustomProgressDialog progressDialog;
    private VertBottomMsgFilterPop bottomMsgFilterPop;//底部消息过滤弹窗
    private RoomVoteManager voteManager;
    protected RoomRechargeManager rechargeManager;
    /**
     * Holds the nickname-change dialog; showNicknameModifyDialog dismisses a showing one before
     * building a new one, and onDestroy dismisses it.
     */
    protected BuyVipDialog.Builder buyVipDialogBuilder;
    public RoomHonorManager honorManager;
    /**
     * Created by getChatClickListener, which initManagers reaches through createChatViewManager.
     * Handlers that read this field directly, such as roomRankListener.onUserClick, rely on that
     * having happened first.
     */
    protected IChatMessage.ChatClickListener chatClickListener;
    private BringGoodsManager bringGoodsManager;
    /**
     * Made by the subclass in initManagers through createConfigManager.
     */
    protected T configManager;

    protected ChangeAccountManager changeAccountManager;//切换账户的管理类
    protected VideoCoverLayerManager videoCoverLayerManager;
    protected BaseRoomInfoManager roomInfoManager;
    protected After afterTask;
    protected ChatViewManager chatViewManager;
    protected RoomCarManager carManager;
    protected MoneyDanmuManager moneyDanmuManager;
    RoomToastAndDialogManager toastAndDialogManager;
    /**
     * The top-line clearing task, created once and kept, so scheduleTopLineRefresh can remove the
     * queued copy before posting it again.
     */
    private Runnable pendingRunnable;
    /**
     * Bound to the looper of the thread that constructs the fragment. onDestroy clears it and sets
     * it to null; after that runDelayed and the posting branch of runOnMainThread do nothing.
     */
    protected Handler handler = new Handler();
    /**
     * True while the soft keyboard is up: onKeyboardShown sets it and onKeyboardHidden clears it.
     * hideKeyboardIfShown and the chat click handlers read it to make a tap only close the
     * keyboard.
     */
    protected boolean chatEnabled = false;
    /**
     * Whether the current user holds an anchor-type role here. onAnchorStateChanged sets it for
     * the user's own id, and onMemberEnter sets it from the user's own roleType (2, 10 or 4 give
     * true). It is passed to every name card.
     */
    protected boolean isAnchorRoom = false;
    /**
     * Given to the red packet, match game, welfare lottery and vote managers, so their views are
     * shown, hidden, added and removed through activityFunctionManager. Adds and removes also
     * reflow the banner. Null views are ignored, and calls that come before
     * activityFunctionManager exists only refresh the banner.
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
     * Rank panel callbacks: opening the panel pauses the rank manager, closing it resets the touch
     * state so swipes work again, and user taps reuse the chat click path.
     */
    protected RoomListener.RoomRankListener roomRankListener = new RoomListener.RoomRankListener() {
        @Override
        public void onOpen() {
            pauseRankManager();
        }

        @Override
        public void onClose() {
            touchManager.resetTouchState();
        }

        @Override
        public void onRoomClick(HotRoomInfo room) {
            if (rankManager != null) {
                rankManager.onRoomClick(room);
            }
        }

        @Override
        public void onUserClick(long userId) {
            chatClickListener.onUserClick(userId);
        }
    };
    /**
     * The hidden flag makes the pair idempotent: repeated onShow calls hide the chat only once,
     * and onHide restores the chat and fades the bottom line in only if onShow hid them. Every
     * onShow also closes any open pop.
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
    /**
     * Toggles following for a name-card user. A user already in MeshowSetting's follow list is
     * unfollowed through cancelFollowUser; any other is followed through followUser, which first
     * requires login.
     */
    protected RoomMemMenuPop.AttentionListener attentionListener = new RoomMemMenuPop.AttentionListener() {
        @Override
        public void onAttentionClick(long userId) {
            if (MeshowSetting.getInstance().hasInFollows(userId)) {
                cancelFollowUser(Long.valueOf(userId));
            } else {
                MeshowUtilActionEvent.sendClickEvent("303", "30914");
                followUser(Long.valueOf(userId));
            }
        }
    };

    /**
     * Work queued while roomInfo is null, by onRoomRankRefresh and onAttentionRefresh.
     * onRoomLoaded runs a copy of the list, each callback removes itself, and onDestroy clears
     * whatever is left.
     */
    List<Callback0> pendingCallbacks = new ArrayList<>();
    /**
     * The deferred keyboard-hidden step that onKeyboardHidden builds. It stays pending while the
     * chat input panel is showing; handleBackPress runs it later, and it sets this field back to
     * null when it runs.
     */
    IAction keyboardHideAction = null;
    /**
     * Error manager callbacks mapped to fragment actions: room checks, login, verification and
     * charging.
     */
    RoomErrorListener errorListener = new RoomErrorListener() {
        @Override
        public void onCheckRoom() {
            // Called only for its side effect: for a visitor or a user without a token it opens
            // the login screen; its return value is not used.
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
    /**
     * Taps on the room info bar at the top: the name opens the anchor info, the avatar opens the
     * owner's card when roomInfo is loaded, and follow follows the owner.
     */
    RoomListener.RoomInfoClick roomInfoClick = new RoomListener.RoomInfoClick() {
        @Override
        public void onNameClick() {
            getAction().showAnchorInfo();
        }

        @Override
        public void onAvatarClick() {
            if (roomInfo != null) {
                showUserInfo(roomInfo.getUserId());
            }
            MeshowUtilActionEvent.sendClickEvent("300", "30007");
        }

        @Override
        public void onFollowClick() {
            // The third value is 2 for a visitor or a user without a token and 1 otherwise.
            // Passing false keeps this probe from opening the login screen, which isRoomAvailable
            // on the next line does.
            MeshowUtilActionEvent.sendValueEvent("300", "30006", new String[]{String.valueOf(1), String.valueOf(getRoomSource()),
                    String.valueOf(checkRoomAvailable(false) ? 2 : 1)});
            // isRoomAvailable returns true when the user is not logged in, after opening the login
            // screen, so true here stops the follow.
            if (isRoomAvailable()) {
                return;
            }
            followUser(Long.valueOf(getUserId()));
        }
    };
    /**
     * Emoji panel callbacks: a picked emoji goes into the chat input when one exists, and a
     * request asks the socket for the emoji list, whose answer arrives in onEmoList.
     */
    RoomListener.EmoClickListener emoClickListener = new RoomListener.EmoClickListener() {
        @Override
        public void onEmoClick(int packageId, String emoGif, RoomEmoInfo emoInfo) {
            if (chatViewManager.getChatInput() != null) {
                chatViewManager.getChatInput().insertEmo(packageId, emoGif, emoInfo);
            }
        }

        @Override
        public void onRequestEmo() {
            ((IFrag2MainAction) getAction()).sendMessage(SocketMessagFormer.buildEmoListMessage());
        }
    };
    /**
     * Screen-capture pop callbacks: the bottom line is made invisible while the pop shows and
     * comes back when it closes, and the gift player is told when capturing starts or stops.
     */
    RoomListener.CapturePopupListener capturePopupListener = new RoomListener.CapturePopupListener() {
        @Override
        public void onDismiss() {
            bottomLineManager.show();
        }

        @Override
        public void onShow() {
            bottomLineManager.makeInvisible();
        }

        @Override
        public void onCapture(boolean capturing) {
            giftPlayerManager.setCapturing(capturing);
        }
    };
    /**
     * Turning the screen is delegated to the main action, then a click event is logged.
     */
    RoomListener.ITurnOrientation turnOrientationListener = new RoomListener.ITurnOrientation() {
        @Override
        public void onTurn() {
            ((IFrag2MainAction) getAction()).changeOrientation();
            MeshowUtilActionEvent.sendClickEvent("300", "30032");
        }
    };
    /**
     * Set when the user has passed a chat entry: a public chat tap, the private chat menu item, or
     * the chat-check reply. leaveRoomState consumes it once: it logs an event, opens the chat
     * input and clears the flag.
     */
    private boolean chatCheckPassed = false;
    /**
     * Callbacks of the room-ended view: recommended rooms are entered directly, and following the
     * owner needs a logged-in user.
     */
    protected RoomListener.RoomEndRecommendListener endRecommendListener = new RoomListener.RoomEndRecommendListener() {
        @Override
        public void onRoomClick(RoomNode roomNode) {
            Util.enterRoom(getRoomActivity(), roomNode.userId, roomNode.roomId, roomNode.roomSource, roomNode.streamType,
                    Util.getEnterFrom((String) null, "Room.EndLive.Rec"));
        }

        @Override
        public void onFollowClick(boolean followed) {
            if (isRoomAvailable()) {
                return;
            }
            if (followed) {
                cancelFollowUser(Long.valueOf(getUserId()));
            } else {
                MeshowUtilActionEvent.sendClickEvent("409", "30915");
                followUser(Long.valueOf(getUserId()));
            }
        }

        // The recommendation view may show only while the fragment is active and the shared dialog
        // field is not showing.
        @Override
        public boolean canShow() {
            if (dialog != null && dialog.isShowing()) {
                return false;
            }
            return isFragmentActive();
        }

        @Override
        public void onVideoChange(boolean show) {
            Log.debug(TAG, "=======onVideoChange bShow = " + show);
            if (show) {
                ((IFrag2MainAction) getAction()).onVideoShow();
            } else {
                ((IFrag2MainAction) getAction()).onVideoHide();
            }
        }
    };
    /**
     * Chat bar callbacks; sending goes straight to the main action as a socket message, and
     * availability checks reuse checkRoomAvailable.
     */
    RoomListener.BottomViewListener bottomViewListener = new RoomListener.BottomViewListener() {
        @Override
        public void onEmoClick() {
            mucEmoManager.showEmoPanel();
        }

        @Override
        public void onInputFocus(boolean isTouch) {
            // A touch on the input resets the chat view and tells MultiWindowAdapter that input
            // opened; losing focus any other way hides the soft keyboard instead.
            if (isTouch) {
                resetChatView();
                MultiWindowAdapter.onInputShow();
            } else {
                Util.hideSoftInput(getRoomActivity());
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

        // The panel opens only when it is not already showing, so repeated taps do not stack it.
        @Override
        public void onMoreClick() {
            if (!((IFrag2MainAction) getAction()).isPanelShowing()) {
                ((IFrag2MainAction) getAction()).showPanel();
            }
        }
    };
    /**
     * Built once by createContentView. A later onCreateView detaches this same view from its old
     * parent and returns it, which keeps every manager bound to it.
     */
    protected View rootView;
    /**
     * Dismissed by the kick-out menu actions and onDestroy; while it shows,
     * endRecommendListener.canShow returns false.
     */
    protected Dialog dialog;

    /**
     * Bottom bar button handlers; each forwards to the manager for that feature, several after a
     * login or phone check.
     */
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
        public void onPrivateChatClick() {
            imManager.show();
        }

        @Override
        public void onPublicChatClick() {
            redPacketManager.hide();
            // The soft keyboard opens 100 ms later through the handler; the flag and the
            // multi-window notice are set at once.
            runDelayed(() -> Util.showSoftInput(getRoomActivity()), 100);
            chatCheckPassed = true;
            MultiWindowAdapter.onInputShow();
        }

        @Override
        public void onGoldTaskAutoUp(GetUserTaskListParser parser) {
            if (goldTaskManager != null) {
                goldTaskManager.showTasks(parser);
            }
        }


        @Override
        public void onCloseClick() {
            onRoomLeaving();
        }

        @Override
        public void onGoodsShelvesClick() {
            // Without popStack nothing opens. Any pop already showing is closed first, so the
            // shelves pop is the only entry on the stack.
            if (popStack == null) {
                return;
            }
            if (popStack.isShowing()) popStack.dismiss();
            // Each value falls back to an empty string or 0 while roomInfo is still null.
            UserProfile userProfile = roomInfo;
            String nickName = userProfile != null ? userProfile.getNickName() : "";
            userProfile = roomInfo;
            String protraitUrl = userProfile != null ? userProfile.getPortrait256Url() : "";
            userProfile = roomInfo;
            int sex   = userProfile != null ? userProfile.getSex() : 0;

            // roomUserId is passed as the second argument, the same value this class compares
            // with room ids in onRoomInfo.
            final RoomGoodShelvesPop followPop = new RoomGoodShelvesPop(getRoomActivity(), roomUserId, nickName, protraitUrl, sex);
            popStack.push(followPop);
            popStack.show(Gravity.BOTTOM);
            MeshowUtilActionEvent.sendClickEvent("300", "30045");
        }

        @Override
        public void onMoreClick() {
            // Opens the right-hand menu and hides the bottom line's receive indicator while it is
            // open.
            MeshowUtilActionEvent.sendClickEvent("300", "30020");
            rightMenuManager.showMenu(false);
            bottomLineManager.setCanReceiveVisible(false);
        }


        // True only for a logged-in user, because isRoomAvailable returns true, and opens login,
        // otherwise.
        @Override
        public boolean isActionAllowed() {
            return !isRoomAvailable();
        }

        // Public chat needs a logged-in user and a bound phone; without a phone a hint toast
        // explains why nothing opens.
        @Override
        public boolean isPublicChatAllowed() {
            if (isRoomAvailable()) {
                return false;
            }
            if (Util.needBindPhone()){
                Util.showToast(getRoomActivity(), R.string.kk_chat_check_phone_hint);
                return false;
            }
            return true;
        }

        // Does nothing while no bring-goods manager exists.
        @Override
        public void onBringGoodsClick() {
            if (bringGoodsManager != null) {
                bringGoodsManager.show();
                MeshowUtilActionEvent.sendValueEvent("300", "30074", new String[]{"0"});

            }
        }

        @Override
        public void onMovieOrderClick() {
            MeshowUtilActionEvent.sendClickEvent("300", "30072");
            movieOrderListManager.show();
        }

        @Override
        public void onMicSwitchClick() {
            BaseMeshowVertFragment.this.onMicSwitchClick();
        }
    };


    /**
     * Links of type 1 skip the login check; any other type needs a logged-in user. Empty urls are
     * ignored; UrlChecker then classifies the url and calls one of the three methods below.
     */
    protected OnUrlClickListener urlClickListener = new OnUrlClickListener() {
        @Override
        public void onUrlClick(String url, int type) {
            if (1 != type && isRoomAvailable()){
                return;
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UrlChecker.INSTANCE.check(url, new UrlChecker.UrlCheckerListener() {
                @Override
                public void onRoomId(long roomId) {
                    // A bare room id opens that user's space, not the room.
                    Util.openUserSpace(getRoomActivity(), roomId, false, false, 0, "");
                }

                @Override
                public void onRoomInfo(long vtRoomId, int actorId, int tagCode) {
                    // roomUserId is the value compared with the target room id here. A link to
                    // that same room shows a toast instead of entering it again.
                    if (vtRoomId == roomUserId) {
                        // Posted through runOnMainThread so the toast appears on the UI thread
                        // whatever thread UrlChecker calls back on.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Util.showToast(ResourceUtil.getString(R.string.kk_room_current));
                            }
                        });
                    } else {
                        // vtRoomId is passed both as the user id and as the room id of the room to
                        // enter.
                        Util.enterRoom(getRoomActivity(), vtRoomId, vtRoomId, actorId, tagCode, EnterFromManager.FromItem.Room_System_Msg.getValue());
                    }
                }
                @Override
                public void onWebUrl(String url) {
                    // The link type picks the handling: 1 opens an in-app url and leaves the room
                    // when handleInnerUrl returns true, 2 calls the onRoomEnterReady hook, 3 opens
                    // the url as an H5 game with an event logged, and 4 loads it into the game
                    // view. Any other type does nothing.
                    switch (type) {
                        case 1: {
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
                            MeshowUtilActionEvent.sendClickEvent("28", "808");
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

    /**
     * A banner click opens its url through the H5 game manager.
     */
    RoomListener.VertRoomBannerListener bannerListener = new RoomListener.VertRoomBannerListener() {
        @Override
        public void onBannerClick(String url) {
            h5GameManager.openUrl(url, true);
        }
    };

    /**
     * Handles every action of the member menu pop by its integer type; the switch below lists the
     * handled types.
     */
    protected RoomMemMenuPop.MenuClickListener memMenuClickListener = new RoomMemMenuPop.MenuClickListener() {
        @Override
        public void onMenuAction(int menuType, long userId, String nickName, boolean checkType, String hostUrl, int reportTypeCode, boolean isBlack) {
            // interceptRoomAction returns true by default, so popStack is dismissed before every
            // action unless a subclass returns false; the action itself goes on either way.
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
                // For a visitor, any type other than -1, 5, 8 and 9 ends here; isRoomAvailable is
                // called only to open the login screen.
                isRoomAvailable();
                return;
            }

            switch (menuType) {
                case -1:
                    // -1 opens the user's space only when checkType is false.
                    if (!checkType) {
                        Util.openUserSpace(getRoomActivity(), userId, true, false, 0, hostUrl);
                    }
                    break;
                case 1:
                    String str0 = SocketMessagFormer.muteMsg(userId);
                    getAction().sendMessage(str0);
                    break;
                // Types 2 and 3 both close the shared dialog and send the same kick-out message.
                case 2:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String str = SocketMessagFormer.kickOutMsg(userId);
                    getAction().sendMessage(str);
                    break;
                case 3:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String str1 = SocketMessagFormer.kickOutMsg(userId);
                    getAction().sendMessage(str1);
                    break;
                case 4:
                    // Reporting needs a logged-in user with a non-empty token. The report screen
                    // is found by class name at run time; if that class is absent the exception is
                    // printed and nothing opens.
                    if (!MeshowSetting.getInstance().isVisitor() && !TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
                        try {
                            Intent intent = new Intent(getRoomActivity(),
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
                    // The four menu values go to sendGiftToRoom in its parameter order; that
                    // method also closes the rank and gift panels first.
                    sendGiftToRoom(userId, nickName, hostUrl, reportTypeCode);
                    break;
                case 6:
                    // The rank and gift panels close before the private chat with the user opens.
                    getMenuClickListener().onPanelClosed();
                    imManager.openChat(userId);
                    break;
                case 7:
                    if (Util.needBindPhone()){
                        Util.showToast(getRoomActivity(), R.string.kk_chat_check_phone_hint);
                        return;
                    }
                    // Private chat needs a bound phone; the red packet view is hidden before the
                    // delayed chat opens.
                    redPacketManager.hide();
                    runDelayed(() -> {
                        getMenuClickListener().onPanelClosed();
                        chatViewManager.openPrivateChat(nickName, userId);
                        // The flag is set inside the delayed task, so it becomes true only 100 ms
                        // later. onPublicChatClick sets it at once.
                        chatCheckPassed = true;
                    }, 100);
                    break;
                case 8:
                case 10:
                    if (popStack != null) {
                        // Types 8 and 10 go back one level in popStack.
                        popStack.back();
                        MeshowUtilActionEvent.sendClickEvent("303", "97");
                    }
                    break;
                case 9:
                    // The user id is used as the family id here.
                    openFamilyInfo(userId);
                    break;
                case 14:
                    String string = SocketMessagFormer.setAdminMsg(userId);
                    // Setting an admin is confirmed in showSetAdminDialog first; unsetting one is
                    // sent straight to the main action.
                    showSetAdminDialog(string);
                    break;
                case 15:
                    Log.debug(TAG, "llll: un set admin");
                    String str2 = SocketMessagFormer.unsetAdminMsg(userId);
                    getAction().sendMessage(str2);
                    break;
                default:
                    break;
            }
        }


        // Visitors get the login screen; otherwise the report opens only when both the capture
        // manager and popStack exist. onReport below does the same.
        @Override
        public void onSelfReport(CommitReportV2 commitReport) {
            if (MeshowSetting.getInstance().isVisitor()) {
                isRoomAvailable();
                return;
            }
            if (reportCaptureManager == null || popStack == null) {
                return;
            }
            reportCaptureManager.showReport(commitReport, BaseMeshowVertFragment.this, popStack);
        }

        @Override
        public boolean interceptAttention() {
            // Returns true, and opens login, when the user is not logged in, which stops the
            // follow.
            return isRoomAvailable();
        }

        // Closes the rank, gift rank and gift record panels; other flows call it too, such as
        // sendGiftToRoom, the chat check reply and releaseRoomManagers.
        @Override
        public void onPanelClosed() {
            if (rankManager != null) {
                rankManager.dismiss();
            }
            if (giftRankManager != null) {
                giftRankManager.dismiss();
            }
            if (giftRecordManager != null) {
                giftRecordManager.dismiss();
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

    /**
     * Last menu id given to updateMenuState; hasPendingState treats any non-zero value as pending,
     * which makes the exit button call requestLeave.
     */
    private int menuIndex = 0;
    /**
     * Handlers of the right-hand menu; getRightMenus binds its entries to these methods.
     */
    protected RoomListener.BaseRightMenuListener rightMenuListener = new RoomListener.BaseRightMenuListener() {
        @Override
        public void onShareClick() {
            MeshowUtilActionEvent.sendClickEvent("300", "30003");
            getAction().openRoomPanel(0, "");
        }

        @Override
        public void onExitClick() {
            MeshowUtilActionEvent.sendClickEvent("310", "31005");
            rightMenuManager.hideAllPopups();
            // With a pending menu state the main action is asked to leave (requestLeave) instead
            // of exiting outright.
            if (hasPendingState()) {
                getAction().requestLeave();
            } else {
                getAction().exitRoom();
            }
        }

        @Override
        public void onMessageFilterClick() {
            rightMenuManager.hideAllPopups();
            // The filter pop is built on the first click only; its filter is set here once, and
            // refreshMsgFilter keeps it current after that.
            if (bottomMsgFilterPop == null) {
                bottomMsgFilterPop = new VertBottomMsgFilterPop(getRoomActivity(), (isChecked, type) -> {
                    chatViewManager.setMsgFilter(isChecked, type);
                });
                // With 3 valid days the window is 3 × 86,400,000 = 259,200,000 ms after the saved
                // filter time. A click later than that starts the pop from the configured default
                // with the filter off.
                long currentTime = System.currentTimeMillis();
                // A saved filter is only used within the configured number of days
                if (currentTime < MeshowSetting.getInstance().getMsgFilterTime() + AppConfig.getInstance().getConfig().getMsgFilterValidDay() * 86400000){
                    bottomMsgFilterPop.setFilter(MeshowSetting.getInstance().isMsgFilterOn(), MeshowSetting.getInstance().getMsgFilterLevel());
                }else {
                    bottomMsgFilterPop.setFilter(false, AppConfig.getInstance().getConfig().getMsgConfigDefault());
                }
            }
            MeshowUtilActionEvent.sendClickEvent("310", "31010");
            // Shown at the bottom of rootView on every click, reusing the same pop.
            bottomMsgFilterPop.showAtLocation(rootView, Gravity.BOTTOM, 0,0);

        }

        @Override
        public void onGoldTaskClick() {
            rightMenuManager.hideAllPopups();
            // Gold tasks need a logged-in user; the login screen opens otherwise.
            if (checkRoomAvailable(true)){
                return;
            }
            if (null != goldTaskManager) {
                // Passes a null parser; onGoldTaskAutoUp is the path that hands over an already
                // loaded task list.
                goldTaskManager.showTasks((GetUserTaskListParser) null);
                MeshowUtilActionEvent.sendClickEvent("310", "31025");
            }
            if (null != touchManager){
                touchManager.resetTouchState();
            }
        }

        @Override
        public void onChangeAccountClick() {
            MeshowUtilActionEvent.sendClickEvent("310", "31007");
            changeAccountManager.show();
        }

        // Builds the report target. In an alter room with a seated mic user whose id is non-zero,
        // that user is reported as type 2; in every other case the room owner is reported as type
        // 1 under the room id. Nothing happens without a capture manager.
        @Override
        public void onReportClick() {
            MeshowUtilActionEvent.sendClickEvent("310", "31006");
            if (isRoomAvailable()){
                return;
            }
            rightMenuManager.hideAllPopups();
            CommitReportV2 commitReport = new CommitReportV2();
            if (reportCaptureManager != null) {
                if (KKType.RoomSourceType.isAlterRoom(getRoomSource())) {
                    UserProfile room = null;
                    if (rankManager != null) {
                        // The cast expects initAlterRankManager to have installed an
                        // AlterRoomRankManager; any other rank manager type would throw
                        // ClassCastException here.
                        room = ((AlterRoomRankManager)rankManager).getCurrentMicUser();
                    }
                    if (room == null
                            || room.getUserId() == 0) {
                        commitReport.setReportType(1);
                        commitReport.setReportedUserId(getRoomId());
                        commitReport.setReportedNickName(getRoomOwner().getNickName());
                        commitReport.setRoomId(getRoomId());
                        reportCaptureManager.captureReport(commitReport, BaseMeshowVertFragment.this);
                    } else {
                        commitReport.setReportType(2);
                        commitReport.setReportedUserId(room.getUserId());
                        commitReport.setReportedNickName(room.getNickName());
                        commitReport.setRoomId(getRoomId());
                        reportCaptureManager.captureReport(commitReport, BaseMeshowVertFragment.this);
                    }
                } else {
                    commitReport.setReportType(1);
                    commitReport.setReportedUserId(getRoomId());
                    commitReport.setReportedNickName(getRoomOwner().getNickName());
                    commitReport.setRoomId(getRoomId());
                    reportCaptureManager.captureReport(commitReport, BaseMeshowVertFragment.this);
                }
            }
        }

        @Override
        public boolean isGameEnabled() {
            // Games are offered only while no match game is playing.
            return isMatchGameNotRunning();
        }


        @Override
        public void onGameClick(RoomGameInfo gameInfo) {
            rightMenuManager.hideAllPopups();
            h5GameManager.startGame(gameInfo, true);
        }

        @Override
        public void onRoomListShown(boolean showTime) {
            // Tells the touch manager whether the room list is open, so swipes can act on it.
            if (showTime) {
                touchManager.onRightMenuShown();
            } else {
                touchManager.onRightMenuHidden();
            }
        }

        @Override
        public boolean shouldIntercept() {
            // Never intercepts.
            return false;
        }
    };

    private final static int TOP_LINE_SHOW_TIME = 3000; //顶部滚动栏存在时间3秒

    /**
     * Attaches to MultiWindowAdapter at construction; onDestroy resets the adapter.
     */
    public BaseMeshowVertFragment() {
        MultiWindowAdapter.attach(this);
    }

    /**
     * Exits only when the main action still exists.
     */
    private void notifyActionExit() {
        ICommonAction action = getAction();
        if (action != null) {
            ((IFrag2MainAction) getAction()).exitRoom();
        }
    }

    /**
     * Restarts a 3000 ms countdown after which the top line is cleared. Any queued run is removed
     * first, so two calls 1 s apart leave one clear, 3 s after the second call. Nothing is posted
     * when the room is not showing or the handler is gone.
     */
    private void scheduleTopLineRefresh() {
        if (handler == null)
            return;

        if (pendingRunnable != null)
            handler.removeCallbacks(pendingRunnable);

        if (getRoomActivity().isRoomShowing()) {
            if (pendingRunnable == null)
                pendingRunnable = () -> topLineManager.clearTopLine();

            runDelayed(pendingRunnable, TOP_LINE_SHOW_TIME);
        }
    }

    /** The room was reset (the socket's room-reset message): its views go back to their start. */
    public void resetRoomView() {
        resetChatView();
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
     * Called from onCreateView and again from initManagers; each call builds a new dialog, so the
     * managers created after initManagers' call receive that second one.
     */
    private void initLoadingDialog() {
        progressDialog = new CustomProgressDialog(getRoomActivity());
        progressDialog.setMessage(getString(R.string.kk_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the loading dialog, for example with the back key, finishes the room
        // activity.
        progressDialog.setOnCancelListener(dialog -> getRoomActivity().finish());
    }

    /**
     * Box pop callbacks: the detail view pauses touch handling and closing resumes it, so swipes
     * do not move the room behind it; open clicks send the open-box socket message.
     */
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

            @Override
            public void onDetailShow() {
                touchManager.pauseTouch();
            }

            @Override
            public void onOpenClick() {
                ((IFrag2MainAction) getAction()).sendMessage(SocketMessagFormer.buildOpenBoxMessage());
            }

            @Override
            public void onClose() {
                touchManager.resumeTouch();
            }
        };
    }

    /**
     * Red packet callbacks: details pause touch while shown and resume it on dismiss, and the
     * owner link opens the owner's homepage by room id.
     */
    private RoomListener.RoomRedPacketListener createRedPacketListener() {
        return new RoomListener.RoomRedPacketListener() {

            @Override
            public boolean isRoomAvailable() {
                return BaseMeshowVertFragment.this.isRoomAvailable();
            }

            @Override
            public void onRedPacketDetail(long redPacketId, RedPacketDetailInfo detailInfo) {
                // The manager receives whether the fragment is active, so it can show the detail
                // now or keep it.
                redPacketManager.showDetail(getRoomId(), detailInfo, isFragmentActive());
            }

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

    /**
     * Plays the share animation only after the manager exists.
     */
    private RoomListener.RoomShareAnimListener shareAnimListener = new RoomListener.RoomShareAnimListener() {
        @Override
        public void onShowShareAnim() {
            if (shareAnimManager != null) {
                shareAnimManager.showShareAnim();
            }
        }
    };

    /**
     * H5 game callbacks that hide or restore the banner and the gift player around a game and
     * refresh the gold tasks; each checks its manager for null.
     */
    private RoomListener.H5GameManagerListener h5GameListener = new RoomListener.H5GameManagerListener() {
        @Override
        public boolean isRoomAvailable() {
            return BaseMeshowVertFragment.this.isRoomAvailable();
        }

        @Override
        public void onRefreshGoldTask() {
            if (goldTaskManager != null) {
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
        // Expanding the bottom line shows the goods shelves and hides the coupon and first-charge
        // tips, so they do not overlap; collapsing only hides the shelves.
        int roomType = getRoomSource();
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
        // A new grade is shown as a coupon tip on the bottom line.
        if (bottomLineManager != null)
            bottomLineManager.showCouponTip(grade);
    };
    /**
     * The bring-goods button on the bottom line follows the manager's visibility.
     */
    RoomListener.IBringGoodsManagerListener bringGoodsListener = new RoomListener.IBringGoodsManagerListener() {
        @Override
        public void onGoodsVisibilityChanged(boolean need) {
            if (bottomLineManager != null) {
                if (need)
                    bottomLineManager.setBringGoodsVisibility(View.VISIBLE);
                else
                    bottomLineManager.setBringGoodsVisibility(View.GONE);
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
            // Closing the honor wall resumes touch handling.
            touchManager.resumeTouch();
        }
    };

    //福利抽奖
    protected RoomWelfareLotteryManager.IRoomWelfareLotteryListener welfareLotteryListener = new RoomWelfareLotteryManager.IRoomWelfareLotteryListener() {
        @Override
        public void onSendGift(long giftId, int giftCount) {
            if (giftManager != null) {
                Gift gift = GiftDataManager.getInstance().fetchGift(giftId);
                if (gift != null && !gift.checkMoneyEnough(getRoomActivity(), giftCount)) {
                    // The room owner becomes the shared send target in GiftSendManager, and the
                    // send uses that same target.
                    GiftSendManager.getInstance().setSendTarget(new GiftRoomMember(getRoomId(), getRoomOwner().getNickName(), 0));
                    giftManager.sendGift(gift, GiftSendManager.getInstance().getSendTarget(), giftCount, false);
                }
            }
        }

        @Override
        public void onSendMessage(String text) {
            // Blank texts are dropped; others are sent as a public chat message.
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
            // Hiding the panels closes popStack and the rank and gift panels.
            clearRankAndGiftPanels();
        }

        @Override
        public void onShowUserInfo(long userId) {
            showUserInfo(userId);
        }
    };
    //游戏房监听器
    RoomListener.RoomMatchGameListener matchGameListener = new RoomListener.RoomMatchGameListener() {
        @Override
        public void onLockChanged(boolean isLocked) {
            // A locked match game blocks the stealth menu entry and locks the end-player view.
            rightMenuManager.setStealthBlocked(isLocked);
            endPlayerManager.setLocked(isLocked);
        }

        @Override
        public void onMatchStateChanged(boolean matchSuccess) {
            // A successful match locks both swipe directions, so the room cannot be swiped away
            // during the match; any other state unlocks them.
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
            // The gift guide shows through the gift manager; the timer on the bottom line starts
            // with no delay.
            if (giftManager != null) {
                giftManager.showGiftGuide();
            }
        }

        @Override
        public void onStartGuideTimer() {
            if (bottomLineManager != null) {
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
            // Adds money to a level-up red envelope; only a successful reply shows a toast, and
            // the error code is logged either way.
            HttpTaskManager.getInstance().addTask(new SendAddRedEvelopeAmountReq(increaseMoney, userLevelHistId, new IHttpCallback<RcParser>() {
                @Override
                public void onResponse(RcParser rcParser) throws Exception {
                    Log.debug(TAG, "onIncreaseMoneyClick onResponse errorCode = " + rcParser.getErrorCode());
                    if (rcParser.isSuccess()) {
                        Util.showToast(ResourceUtil.getString(R.string.kk_meshow_user_level_update_increase_money_success_tip, increaseMoney));
                    }
                }
            }));
        }

        @Override
        public void onIncreaseSendGift(BaseRichUpGift gift) {
            Log.debug(TAG, "onIncreaseSendGift gift = " + gift);
            // Sending goes through sendRichUpGift, which also handles blessing entries.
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
     * Applies the saved filter, or the configured default once the saved one is out of date, to
     * the chat list and, if the filter pop already exists, to its checkboxes; called on room load
     * and on each new intent.
     */
    private void refreshMsgFilter() {
        // 过滤设置仍在有效期内时沿用用户设置，否则使用默认配置
        if (System.currentTimeMillis() < MeshowSetting.getInstance().getMsgFilterTime() + AppConfig.getInstance().getConfig().getMsgFilterValidDay() * 86400000) {
            chatViewManager.setMsgFilter(MeshowSetting.getInstance().isMsgFilterOn(), MeshowSetting.getInstance().getMsgFilterLevel());
            if (bottomMsgFilterPop != null) {
                bottomMsgFilterPop.setFilter(MeshowSetting.getInstance().isMsgFilterOn(), MeshowSetting.getInstance().getMsgFilterLevel());
            }
        } else {
            chatViewManager.setMsgFilter(false, AppConfig.getInstance().getConfig().getMsgConfigDefault());
            if (bottomMsgFilterPop != null) {
                bottomMsgFilterPop.setFilter(false, AppConfig.getInstance().getConfig().getMsgConfigDefault());
            }
        }
    }

    private void showInvitedVipDialog() {
        // Nothing opens while the fragment is not alive, there is no offer, or the activity is
        // finishing.
        if (!isFragmentAlive()) return;
        if (invitedProp == null || getRoomActivity().isFinishing()) {
            return;
        }
        if (invitedDialog == null) {
            invitedDialog = new Dialog(getRoomActivity(), R.style.Theme_KKDialog);
        }
        invitedDialog.setCanceledOnTouchOutside(false);
        invitedDialog.setCancelable(false);
        if (invitedDialogView == null) {
            invitedDialogView = LayoutInflater.from(getRoomActivity().getBaseContext()).inflate(R.layout.kk_room_be_invited_vip_dialog, null);
        }

        TextView name = invitedDialogView.findViewById(R.id.name);
        ImageView vipImage = invitedDialogView.findViewById(R.id.vip_img);
        TextView vipTime = invitedDialogView.findViewById(R.id.vip_time);
        TextView vipMoney = invitedDialogView.findViewById(R.id.vip_money);
        TextView overMoney = invitedDialogView.findViewById(R.id.over_money);
        TextView notEnoughMoney = invitedDialogView.findViewById(R.id.not_enough_money);
        TextView refuse = invitedDialogView.findViewById(R.id.refuse);
        TextView accept = invitedDialogView.findViewById(R.id.accept);

        // The not-enough hint starts hidden; the balance check below decides whether it shows.
        notEnoughMoney.setVisibility(View.GONE);
        if (invitedProp != null) {
            name.setText(Html.fromHtml(getRoomActivity().getString(R.string.kk_room_be_invited_vip_name, invitedProp.getInviterName())));
            // Glide is given the application context, so the image load is not tied to this
            // fragment.
            Glide.with(getContext().getApplicationContext()).load(invitedProp.getImageUrl()).asBitmap().into(vipImage);
            vipTime.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_name_time, String.valueOf(invitedProp.getPeriod())));
            vipMoney.setText(Html.fromHtml(getRoomActivity().getString(R.string.kk_room_be_invited_vip_money, MeshowUtil.formatMoney(invitedProp.getPrice()))));
            overMoney.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_over, MeshowUtil.formatMoney(MeshowSetting.getInstance().getMoney())));

            // The not-enough hint and recharge label appear whenever the balance is below the
            // price.
            boolean isNotEnoughMoney = MeshowSetting.getInstance().getMoney() < invitedProp.getPrice();
            if (isNotEnoughMoney) {
                notEnoughMoney.setVisibility(View.VISIBLE);
                accept.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_recharge));
            } else {
                notEnoughMoney.setVisibility(View.GONE);
                accept.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_accept));
            }

        }

        // Refuse sends an invite reply built from the inviter and invite ids, then closes the
        // dialog; nothing happens if the offer was cleared.
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invitedProp == null) return;
                ((IFrag2MainAction) getAction()).sendMessage(MeshowSocketMessagFormer.buildInviteReply(10010315, 1, invitedProp.getInviterId(), invitedProp.getInviteId()));
                invitedDialog.dismiss();
            }
        });

        // With a balance of 1000 and a price of 800 the prop is bought and the loading dialog
        // waits for the 10005010 reply in onResponse. With 600 against 800, a logged-in user is
        // sent to recharge and the dialog stays open.
        accept.setOnClickListener(v -> {
            if (invitedProp == null) return;
            if (MeshowSetting.getInstance().getMoney() >= invitedProp.getPrice()) {// 余额充足
                HttpTaskManager.getInstance().addTask(new BuyPropReq(invitedProp.getPropId(), invitedProp.getPeriod(), getRoomId(), invitedProp.getPrice()));
                invitedDialog.dismiss();
                progressDialog.setMessage(getString(R.string.kk_room_invited_buy_ing));
                progressDialog.show();
            } else {
                if (isRoomAvailable()) return;
                CommonSetting.getInstance().setRechargePage("329");
                rechargeManager.showRecharge(0, getRoomId(), false);
            }
        });

        invitedDialog.setContentView(invitedDialogView);
        invitedDialog.show();

    }

    /**
     * Refreshes only the balance text and the enough or not-enough state of an invite dialog that
     * is showing; onResponse calls it after balance messages.
     */
    private void refreshInvitedVipDialog() {
        if (invitedDialogView == null || invitedDialog == null || !invitedDialog.isShowing())
            return;
        TextView overMoney = invitedDialogView.findViewById(R.id.over_money);
        TextView accept = invitedDialogView.findViewById(R.id.accept);
        TextView notEnoughMoney = invitedDialogView.findViewById(R.id.not_enough_money);
        notEnoughMoney.setVisibility(View.GONE);
        if (invitedProp != null) {
            overMoney.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_over, MeshowUtil.formatMoney(MeshowSetting.getInstance().getMoney())));
            boolean isNotEnoughMoney = MeshowSetting.getInstance().getMoney() < invitedProp.getPrice();
            if (isNotEnoughMoney) {
                notEnoughMoney.setVisibility(View.VISIBLE);
                accept.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_recharge));
            } else {
                notEnoughMoney.setVisibility(View.GONE);
                accept.setText(getRoomActivity().getString(R.string.kk_room_be_invited_vip_accept));
            }
        }
    }
    // user id of the room's owner, taken from the loaded room info
    private long roomUserId;
    /**
     * A tap on a gift rank entry opens that user's card.
     */
    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onUserClick(long userId) {
            showUserInfo(userId);
        }
    };
    //点击礼物连击数量监听回调
    Callback2<Integer, Long> sendCountCallback = (count, serverTime) -> {
        // A count below -1 shows the combo count with the server time through the gift manager; -1
        // and above update the bottom line's counter, so -2 goes to the combo view and 3 shows 3
        // on the bottom line.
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

    /**
     * Takes popStack and progressDialog, so initManagers must create them before this runs.
     */
    @NonNull
    protected BaseRightMenuManager createRightMenuManager() {
        return new CateBottomMenuManager(this, rootView, getRightMenus(), getAction(), popStack, progressDialog, getBaseRightMenuListener());
    }

    // Creates once the listener that handles clicks on chat messages
    protected IChatMessage.ChatClickListener getChatClickListener() {
        // Built once and kept in chatClickListener.
        if (chatClickListener == null)
            chatClickListener = new IChatMessage.ChatClickListener() {
                @Override
                public void onMessageClick(IChatMessage data) {
                    // A tap while the keyboard is up only hides the keyboard.
                    if (hideKeyboardIfShown())
                        return;
                    // Checked in this order; a message implementing several of these interfaces is
                    // handled by the first match only.
                    if (data instanceof IChatMessage.FollowClickAble) {
                        followUser(getUserId());
                    } else if (data instanceof IChatMessage.ShareClickAble) {
                        MeshowUtilActionEvent.sendClickEvent("28", "815");
                        getAction().share(0, "");
                    } else if (data instanceof IChatMessage.UrlClickAble) {
                        urlClickListener.onUrlClick(((IChatMessage.UrlClickAble) data).getUrl(), ((IChatMessage.UrlClickAble) data).getType());
                    } else if (data instanceof IChatMessage.SingleJump2Toom) {
                        if (isRoomAvailable()) return;
                        try {
                            IChatMessage.Jump2RoomInfo jump2RoomInfo = ((IChatMessage.SingleJump2Toom) data).getJump2RoomInfo();
                            if (jump2RoomInfo == null)
                                return;
                            long userId = jump2RoomInfo.room.getUserId();
                            String name = jump2RoomInfo.room.getNickName();
                            int roomSource = jump2RoomInfo.room.getRoomSource();
                            int liveType = jump2RoomInfo.room.getStreamType();
                            // An owner id of 0 or below means the room no longer exists; the
                            // current room shows a toast; any other room asks for confirmation
                            // before entering.
                            if (userId > 0) {
                                if (userId != getUserId()) {
                                    CharSequence nickname = TextUtils.isEmpty(name) ? ResourceUtil.getString(R.string.kk_room_horn_to_room_noname) : ResourceUtil.getString(R.string.kk_room_horn_to_room, name);
                                    new KKDialog.Builder(getRoomActivity()).setMessage(nickname).setPositiveButton(R.string.kk_in, dialog -> {
                                        Global.roomEnterFrom = 4;
                                        // Horn type 2 records the bonus-horn entry source, any
                                        // other type the normal horn source.
                                        EnterFromManager.FromItem fromItem = ((MessageHorn) data).getHornType() == 2
                                                ? EnterFromManager.FromItem.Room_BONUS_Horn
                                                : EnterFromManager.FromItem.Room_Horn;
                                        Util.enterRoom(getRoomActivity(), userId, userId, roomSource, liveType, fromItem.getValue());
                                        MeshowUtilActionEvent.sendEvent("28", "807", String.valueOf(userId), null);
                                        MeshowUtilActionEvent.sendEvent("300", "30010", String.valueOf(userId), null);
                                    }).create().show();
                                } else {
                                    Util.showToast(R.string.kk_room_current);
                                }
                            } else {
                                Util.showToast(getString(R.string.kk_room_not_exists));
                            }
                        } catch (Exception e) {
                            return;
                        }
                    } else if (data instanceof IChatMessage.SingleClickAble) {
                        // A tap on the user's own entry opens the own card without a server query;
                        // anyone else is looked up through showUserInfo.
                        UserProfile people = ((IChatMessage.SingleClickAble) data).getUser();
                        if (MeshowSetting.getInstance().getUserId() == people.getUserId()) {
                            showUserCard(MeshowSetting.getInstance().getUserProfile());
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
                    // Same rule as message taps: a tap while the keyboard is up only closes it,
                    // and the own profile opens directly.
                    if (hideKeyboardIfShown())
                        return;
                    if (MeshowSetting.getInstance().getUserId() == people.getUserId()) {
                        showUserCard(MeshowSetting.getInstance().getUserProfile());
                        return;
                    }
                    onUserClick(people.getUserId());
                }
            };
        return chatClickListener;
    }

    @NonNull
    protected ChatViewManager createChatViewManager() {
        // Gets its click listener from getChatClickListener, which creates the shared
        // chatClickListener here.
        return new ChatViewManager(getRoomActivity(), getAction(), rootView, getChatClickListener(), popStack);
    }

    /**
     * Runs when the room activity has loaded the room: the info is shared with the hub, the
     * message filter is applied, queued callbacks run, and the top line and menus refresh.
     */
    @Override
    public void onRoomLoaded() {
        super.onRoomLoaded();
        roomInfo = ((BaseKKRoom) getRoomActivity()).getRoomInfo();
        MeshowVertMgrFather.getInstance().setRoomInfo(roomInfo);
        refreshMsgFilter();
        // A copy is walked because each callback may remove itself from the list; callbacks run
        // in the order they were added.
        for (Callback0 pending : new ArrayList<>(pendingCallbacks)) {
            pending.invoke();
        }
        // The owner id follows the loaded room info; the goods-shelves pop and the url checks read
        // it from here on.
        roomUserId = roomInfo.getUserId();
        scheduleTopLineRefresh();
        // The menus are rebuilt now that the room source and settings are known.
        if (rightMenuManager != null) {
            rightMenuManager.setMenus(getRightMenus());
        }
    }

    protected ExpressionRainManager createExpressionRainManager() {
        return new ExpressionRainManager(rootView, getRoomActivity());
    }

    /**
     * Creates every manager in dependency order. popStack comes first because most managers take
     * it, the loading dialog comes before the right menu, and chatViewManager comes before the
     * newbie task manager, which reads its chat bar.
     */
    protected void initManagers() {
        // 设置PopStack Parent 为room_root view
        popStack = new RoomPopStack(findChildView(R.id.room_root));

        roomInfoManager = createRoomInfoManager(rootView, roomInfoClick, getRoomActivity());
        initLoadingDialog();

        // The subclass's config manager is created before the remaining managers.
        configManager = createConfigManager();

        changeAccountManager = new ChangeAccountManager(getRoomActivity());
        topLineManager = createTopLineManager(rootView);
        bottomLineManager = createBottomLineManager();
        pasterManager = new MeshowPasterManager(getRoomActivity(), rootView, false);
        runwayManager = createRunwayManager();
        protectAnimManager = new ProtectAnimManager(rootView, getContext());
        chatViewManager = createChatViewManager();
        // The chat view gets the bottom bar listener and the url listener as soon as it exists.
        chatViewManager.setBottomViewListener(bottomViewListener);
        chatViewManager.setUrlClickListener(urlClickListener);
        carManager = new RoomCarManager(rootView);
        moneyDanmuManager = new MoneyDanmuManager(getRoomActivity(), rootView);

        mucEmoManager = new VertMucEmoManager(getRoomActivity(), rootView, emoClickListener);
        giftManager = createGiftManager();
        goldTaskManager = new GoldTaskManager(getRoomActivity(), rootView, getUserId());
        reportCaptureManager = new ReportCaptureManager(getRoomActivity());
        imManager = createRoomIMManager();
        // Captures from the private chat screen are reported through the report manager created
        // just above.
        imManager.setCaptureListener((v) -> {
            reportCaptureManager.report(v);
        });

        h5GameManager = new H5GameManager(this, rootView, getRoomActivity(), getUserId(), getAction(), popStack, h5GameListener);
        redPacketManager = new RedPacketManager(getRoomActivity(), rootView, popStack, createRedPacketListener(), activityFunctionListener, false);
        rightMenuManager = createRightMenuManager();
        errorManager = new RoomErrorManager(this, errorListener);

        // createCoverChangeListener returns null unless a subclass overrides it.
        videoCoverLayerManager = new VideoCoverLayerManager(rootView, getRoomSource(), createCoverChangeListener());

        audienceManager = createAudienceManager();
        giftPlayerManager = createRoomGiftPlayerManager();
        rankManager = createRoomRankManager();
        bannerWebManager = createBannerWebManager();
        toastAndDialogManager = new RoomToastAndDialogManager(this);
        endPlayerManager = createRoomEndPlayerManager();
        chargeManager = new RoomChargeManager(getRoomActivity());
        touchManager = createRoomTouchManager();
        nameCardPopManager = createNameCardPopManager();
        // These two managers are created without keeping a reference; their constructors receive
        // everything they use.
        new RoomShareResultManager(getRoomActivity());
        new MeshowRoomScreenCaptureManager(getRoomActivity(), rootView, capturePopupListener);
        orientationManager = new TurnOrientationManager(rootView, getOrientationView(), getOrientationPanel(), turnOrientationListener);
        expressionRainManager = createExpressionRainManager();
        shareAnimManager = new RoomShareAnimManager(rootView, getRoomActivity(), shareAnimListener);
        boxPopManager = new RoomBoxPopManager(getRoomActivity(), popStack, rootView, createBoxOpenListener());
        nobilityManager = new NobilityManager(rootView, getNobilityPlayListener());
        pkRankBattleManager = new RoomPKRankBattleSituationManager(getRoomActivity(), getRootView(), popStack, pkRankBattleListener);
        newbieTaskManager = createNewbieTaskManager();
        halfH5WebManager = new VertHalfH5WebManager(rootView, getRoomActivity(), getUserId());
        h5WebManager = new VertH5WebManager(rootView, getRoomActivity(), getUserId(), this.vertH5WebListener);
        h5DialogManager = new RoomH5DialogManager(getContext(), getUserId());
        sendGiftGuideManager = new SendGiftGuideManager(rootView, sendGiftGuideListener);

        richLevelUpdateManager = createRichLevelUpdateManager();
        balloonManager = new BalloonManager(rootView, getAction());
        goodsShelvesManager = new GoodsShelvesManager(getRoomActivity(), bottomLineToggleCallback);
        couponTipManager = new CouponTipManager(getRoomActivity(), bottomLineLevelCallback);
        svgaManager = new RoomSvgaManager(rootView);
        alphaVideoManager = new RoomAlphaVideoManager(rootView);
        // The effect players are handed to giftPlayerManager, which was created earlier in this
        // method.
        giftPlayerManager.setEffectPlayers(svgaManager, alphaVideoManager);
        activityManager = new RoomActivityManager(rootView);
        magicWandManager = new RoomMagicWandManager(rootView);
        // Receives roomUserId as it is now; onRoomLoaded sets that field later.
        matchGameManager = new RoomMatchGameManager(rootView, getRoomActivity(), roomUserId, popStack, getAction(), getRoomMatchGameListener(), activityFunctionListener);
        giftRankManager = new RoomGiftRankManager(rootView, getRoomActivity(), popStack, getAction(), giftRankListener);
        firstChargeManager = new RoomFirstChargeManager(getContext(), rootView, getUserId(), getAction());
        movieOrderListManager = new MovieOrderListManager(getRoomActivity(), popStack, sendCountCallback);
        giftRecordManager = new RoomGiftRecordManager(rootView, getRoomActivity(), getUserId(), popStack, giftRecordListener);
        welfareLotteryManager = new RoomWelfareLotteryManager(rootView, getRoomActivity(), false, welfareLotteryListener, activityFunctionListener);
        activityFunctionManager = new RoomActivityFunctionManager(getRoomActivity(), rootView, new RoomActivityFunctionManager.IFunctionManagerListener() {
            @Override
            public int getRoomType() {
                return BaseMeshowVertFragment.this.getRoomSource();
            }

            @Override
            public int getBottomHeight() {
                // Falls back to 50 dp while the bottom layout has not been measured; at a density
                // of 3 that is 150 px.
                return bottomLineManager.getBottomLayoutHeight() == 0 ? Util.dip2px(getRoomActivity(), 50.0F) : bottomLineManager.getBottomLayoutHeight();
            }
        });
        // When a vote shows, the banner is hidden so the two do not overlap.
        voteManager = new RoomVoteManager(getRoomActivity(), rootView, getAction(), () -> {
            if (bannerWebManager != null) {
                bannerWebManager.setVisible(false);
            }
        }, activityFunctionListener);
        //荣誉榜
        honorManager = new RoomHonorManager(getRoomActivity(), rootView, popStack, honorListener);
        rechargeManager = new RoomRechargeManager(getContext(), rootView, popStack);
        // roomUserId is passed by value here as well; the manager takes the room's owner from
        // the room info once the room is loaded.
        bringGoodsManager = new BringGoodsManager(getContext(), rootView, roomUserId, popStack, bringGoodsListener);
    }

    /**
     * Gift animations may play only while the fragment is active.
     */
    RoomListener.RoomGiftPlayerListener giftPlayerListener = new RoomListener.RoomGiftPlayerListener() {
        @Override
        public boolean canPlay() {
            return isFragmentActive();
        }
    };

    @Override
    public void showLoginPop() {
        // Without the fragment service no login pop opens.
        MeshowFragmentService service = (MeshowFragmentService) Router.getInstance().getService(MeshowFragmentService.class.getSimpleName());
        if (service == null) {
            return;
        }
        BaseLoginPoper loginPop = service.getLoginPop(getRoomActivity());
        // Each login channel first closes popStack and then opens the login screen (the app's own
        // login; the open platforms' sign-ins are not rebuilt). Both steps run on every click.
        loginPop.setOnPhoneClick(v -> {
            popStack.dismiss();
            Util.goLogin(getRoomActivity());
        });
        loginPop.setOnQqClick(v -> {
            popStack.dismiss();
            Util.goLogin(getRoomActivity());
        });
        loginPop.setOnWechatClick(v -> {
            popStack.dismiss();
            Util.goLogin(getRoomActivity());
        });
        loginPop.setOnWeiboClick(v -> {
            popStack.dismiss();
            Util.goLogin(getRoomActivity());
        });
        loginPop.setOnAccountClick(v -> {
            popStack.dismiss();
            Util.goLogin(getRoomActivity());
        });
        loginPop.setOnOtherClick(v -> {
            popStack.dismiss();
            Util.goLogin(getRoomActivity());
        });
        popStack.push(loginPop);
        // Pushed now and shown at gravity 80 (Gravity.BOTTOM) on the UI thread.
        runOnMainThread(() -> popStack.show(80));
    }

    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Subclasses can override this to supply their own menu handler; the name card and other
        // handlers ask for it here.
        return memMenuClickListener;
    }

    @NonNull
    protected NameCardPopManager createNameCardPopManager() {
        // The name card manager gets the menu handler, the follow toggle and the room info as they
        // are at creation.
        return new NameCardPopManager(getRoomActivity(), null,
                getMenuClickListener(),
                attentionListener,
                roomInfo, popStack);
    }

    /**
     * Each call returns a new listener; the audience manager, the rank manager and
     * initAlterRankManager each get their own.
     */
    protected RoomListener.RoomAudienceListener createRoomAudienceListener() {
        return new RoomListener.RoomAudienceListener() {
            @Override
            public void onAudienceRequest(int index, int reason) {
                // Seat requests and replies are sent as socket messages built from the seat index
                // and reason or mode.
                String message = SocketMessagFormer.formAudienceRequestMessage(index, reason);
                ((IFrag2MainAction) getAction()).sendMessage(message);
            }

            @Override
            public void onAudienceResponse(int index, int mode) {
                String message = SocketMessagFormer.formAudienceResponseMessage(index, mode);
                ((IFrag2MainAction) getAction()).sendMessage(message);
            }

            @Override
            public void onMemberAction(long userId, int index) {

            }

            @Override
            public void onMemberClick(RoomMember user) {
                // Uses the chatClickListener field, created during initManagers.
                chatClickListener.onUserClick(user.getUserId());
            }

            @Override
            public void onHiddenMemberClick() {
                // The guard place offers a guard of the room's owner; a balance too small for it
                // opens the recharge.
                if (checkRoomAvailable(true) || roomInfo == null) {
                    return;
                }
                GuardBuyHalfPop guardPop = new GuardBuyHalfPop(getRoomActivity());
                guardPop.setGuardListener(new RoomListener.RoomGuardListener() {
                    @Override
                    public void onMoneyNotEnough() {
                        rechargeManager.showRecharge(0, getRoomId(), false);
                    }

                    @Override
                    public void onGuardPurchased(UserProfile buyer) {
                        giftManager.refreshBalance();
                    }
                });
                guardPop.showPop(roomInfo.getUserId(), 0, false, false);
                popStack.push(guardPop);
                popStack.show(Gravity.BOTTOM);
            }

            @Override
            public void onAudienceRefresh() {
                // A refresh request goes to the onRoomInfoReady hook, empty here.
                onRoomInfoReady();
            }

            @Override
            public boolean checkAvailable() {
                return checkRoomAvailable(true);
            }

            @Override
            public void onFamilyClick(int accid) {
                // The int id is widened to long for openFamilyInfo.
                openFamilyInfo((long) accid);
            }

            @Override
            public void onListVisible(boolean isAudienceList) { }
        };
    }

    /**
     * Gift panel callbacks that connect the gift manager to login, the rank list, the chat view,
     * the banner and the bottom line.
     */
    protected RoomListener.RoomGiftListener createRoomGiftListener() {
        return new RoomListener.RoomGiftListener() {

            @Override
            public boolean isRoomReady() {
                // Returns true, after opening login, when the user is not logged in.
                return isRoomAvailable();
            }

            @Override
            public void checkLogin() {
                if (!((IFrag2MainAction) getAction()).isLogin()) {
                    ((IFrag2MainAction) getAction()).showLogin();
                }
            }

            @Override
            public boolean isGiftDisabled() {
                return isGiftBlocked();
            }

            @Override
            public List<RoomMember> getRoomMembers() {
                // An empty list while no rank manager exists.
                return rankManager == null ? new ArrayList<>() : rankManager.getOnlineMembers();
            }

            @Override
            public boolean isChatInputShowing() {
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
                if (halfH5WebManager != null) {
                    // The exchange page opens in the half-screen web view.
                    halfH5WebManager.loadUrl(MeshowServerConfig.EXCHANGE_DIAMOND.getUrl());
                    halfH5WebManager.show();
                }
            }

            @Override
            public boolean isErrorShowing() {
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
                // Gift-win results are added as chat lines.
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

            @Override
            public void onGiftMessage(IChatMessage message) {
                chatViewManager.addGiftMessage(message);
            }
        };
    }

    /**
     * Touch callbacks of the room: taps close input, swipes move the gift player and hide the
     * runway, and right-menu open or close moves the gift player aside or back.
     */
    protected RoomListener.RoomTouchListener createRoomTouchListener() {
        return new RoomListener.RoomTouchListener() {
            @Override
            public void onTap(float x, float y) {
                // A tap anywhere behaves like back for the chat input.
                handleBackPress();
            }

            @Override
            public void onBackgroundClick() {
                // A showing match game panel takes the background click; otherwise the main action
                // handles it.
                if (matchGameManager != null && matchGameManager.isShowing()) {
                    matchGameManager.dismiss();
                } else {
                    ((IFrag2MainAction) getAction()).onRoomClick();
                }
            }

            @Override
            public void onRightMenuHide() {
                if (runwayManager != null) {
                    runwayManager.onMenuClose();
                }
                rightMenuManager.dismissRoomList();
                giftPlayerManager.resetOffset();
                MeshowUtilActionEvent.sendClickEvent("300", "30022");
            }

            @Override
            public void onHideViews() {
                // Hides the gift player, red packets, runway, activities and car animations
                // together; onShowViews restores the same set.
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
                // With a gift player offset of 200, a swipe to 250 hides the runway and a swipe to
                // 150 leaves it; negative offsets never hide it here.
                giftPlayerManager.setOffset(offset);

                if (runwayManager != null) {
                    if (offset > 0) {
                        if (getGiftPlayerOffset() < offset) {
                            runwayManager.hide();
                        }
                    }
                }
                // Returns false, so the touch manager keeps handling the slide.
                return false;
            }

            @Override
            public void onSlideEnd(float offset) {
                giftPlayerManager.resetOffset();

                // The runway returns only when the slide ended within SlipView.slipThreshold;
                // larger slides leave it hidden.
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
                // Moves the gift player a full screen width aside while the room list is open;
                // onRightMenuHide resets it.
                giftPlayerManager.setOffset(Global.screenWidth);
                MeshowUtilActionEvent.sendClickEvent("300", "30021");
            }

            @Override
            public void onRoomLoaded(RoomNode data, Bitmap bitmap) {
                // Both load and change refresh the more-menu; subclasses can override the two
                // methods separately.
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
        // Built with the room id and listener known when initManagers runs.
        return RoomTouchManager.create(getRoomActivity(), rootView, getRoomId(), createRoomTouchListener());
    }

    @Override
    public void onRoomUpdated() {
        // The current room orientation is forwarded. orientationManager must already be
        // created.
        orientationManager.onOrientationChanged(((BaseKKRoom) getRoomActivity()).getOrientation());
    }

    /**
     * The guide layout comes from the chat bar when one exists, else null. The guide's close
     * releases room managers and its show calls the onRoomPrepared hook.
     */
    protected NewbieTaskManger createNewbieTaskManager() {
        LinearLayout giftContent = null;
        if (chatViewManager != null && chatViewManager.getChatBar() != null) {
            giftContent = chatViewManager.getChatBar().getGuideLayout();
        }
        NewbieTaskManger manger = new NewbieTaskManger(getContext(), getRootView(), popStack, giftContent);
        manger.setTaskGuideCallBack(new NewbieTaskManger.ITaskGuideCallBack() {
            @Override
            public void onSendGuideMessage() {
                // The guide step is reported as a newbie task socket message.
                String message = SocketMessagFormer.formNewbieTaskMessage();
                ((IFrag2MainAction) getAction()).sendMessage(message);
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
        // Non-zero means a menu state is pending; see menuIndex.
        return menuIndex != 0;
    }

    /**
     * Needs loaded room info; after showing, the first-payment flag is cleared so it is not
     * offered again.
     */
    @Override
    public void showFirstPayment() {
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
        // True when there is no match game manager or it is not playing.
        return matchGameManager == null || !matchGameManager.isPlaying();
    }

    /**
     * The config manager must be a MeshowConfigManager, or this cast fails.
     */
    @Override
    public void updateConfigOrientation() {
        ((MeshowConfigManager) configManager).onOrientationChanged(((BaseKKRoom) getRoomActivity()).getOrientation());
    }

    @Override
    public int getFragmentType() {
        return super.getFragmentType();
    }

    /**
     * Subclasses may replace the bottom bar; the default uses bottomLineClickListener.
     */
    protected BottomLineManager createBottomLineManager() {
        return new BottomLineManager(getRoomActivity(), rootView, bottomLineClickListener);
    }

    /** The bottom line's mic switch, which the rooms with seats show to a seated user. */
    protected void onMicSwitchClick() {
    }

    /**
     * The room-ended view uses endRecommendListener.
     */
    protected RoomEndPlayerManager createRoomEndPlayerManager() {
        return new RoomEndPlayerManager(getRoomActivity(), rootView, popStack, endRecommendListener);
    }

    protected RoomListener.NobilityPlayListener getNobilityPlayListener() {
        // Nobility entrances are played by the gift player.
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

    /**
     * The gift player gets both this fragment's root and the activity's root view, the room id and
     * the start offset.
     */
    protected RoomGiftPlayerManager createRoomGiftPlayerManager() {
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
        // The private-message screens report show and hide through imStateListener.
        return new RoomIMManager(getRoomActivity(), rootView, imStateListener);
    }

    RoomListener.RoomMatchGameListener getRoomMatchGameListener() {
        return matchGameListener;
    }

    protected RoomRankManager createRoomRankManager() {
        // A new audience listener is made for every rank manager.
        return new RoomRankManager(rootView, getRoomActivity(), roomRankListener, this, createRoomAudienceListener(), popStack);
    }

    @NonNull
    protected RunwayManager createRunwayManager() {
        // The runway gets the room id, source and rank listener.
        return new RunwayManager(getRoomActivity(), rootView, getRoomId(), getRoomSource(), roomRankListener);
    }

    /**
     * Set by initAlterRankManager when it installs an AlterRoomRankManager; the next onConnected
     * clears it and rebuilds the rank manager through createRoomRankManager, then resets the info
     * bar's user state.
     */
    private boolean isAnchorLive;

    /**
     * Builds the room message listener once. Each callback forwards its parsed socket message to
     * the manager that owns that feature; those that touch views from other threads go through
     * runOnMainThread.
     */
    @Override
    public RoomMessageListener getRoomMessageListener() {
        if (messageListener == null) {
            messageListener = new BaseMeshowMessageInListener(true) {
                @Override
                public void onSystemMessage(SystemMsgParser parser) {
                    chatViewManager.addSystemMessage(parser);
                }

                @Override
                public void onHighlightMessage(final MessageParser message) {
                    RoomMember fromUser = message.getFromMember();
                    RoomMember toUser = message.getToMember();
                    String content = message.getContent();
                    CharSequence sp = APNGEmoManager.getInstance(getActivity()).parse(content, -65536);
                    chatViewManager.addHighlightMessage(fromUser, toUser, sp);
                }

                @Override
                public void onToastMsg(final ToastMsgParser parser) {
                    if (isFragmentActive()) {
                        toastAndDialogManager.showToast(parser);
                    }
                }

                @Override
                public void onToastDialogMsg(final ToastMsgParser parser) {
                    if (isFragmentActive()) {
                        toastAndDialogManager.showDialog(parser);
                    }
                }

                @Override
                public void onToastTipMsg(final ToastMsgParser parser) {
                    if (isFragmentActive()) {
                        toastAndDialogManager.showTip(parser);
                    }
                }

                @Override
                public void onPublicHistoryMessage(ArrayList<IChatMessage> list) {
                    Log.debug(TAG, "llll vert fragment onPublicHistoryMessage");
                    chatViewManager.addHistoryMessages(list, getRoomId());
                }

                @Override
                public void onPluginConflict(final int oldPlugin, final int newPlugin) {
                    // Only shown when an old plugin exists and differs from the new one. Plugins
                    // 1, 2 and 3 map to the mic, PK and game strings; other values become empty
                    // names. Old 1 and new 3 gives a mic-to-game toast.
                    if (oldPlugin != 0 && oldPlugin != newPlugin) {
                        runOnMainThread(() -> {
                            String newName = "";
                            String oldName = oldPlugin != 1
                                    ? oldPlugin != 2 ? oldPlugin != 3 ? "" : getString(R.string.kk_game)
                                    : getString(R.string.kk_pk)
                                    : getString(R.string.kk_mic);
                            if (newPlugin == 1) {
                                newName = getString(R.string.kk_mic);
                            } else if (newPlugin == 2) {
                                newName = getString(R.string.kk_pk);
                            } else if (newPlugin == 3) {
                                newName = getString(R.string.kk_game);
                            }
                            Util.showToast(getString(R.string.kk_room_plugin_different, oldName, newName));
                        });
                    }
                }

                @Override
                public void onConnected() {
                    // Runs once after initAlterRankManager: the rank manager is rebuilt through
                    // createRoomRankManager and the room mode re-applied.
                    if (isAnchorLive) {
                        isAnchorLive = false;
                        runOnMainThread(() -> {
                            rankManager = createRoomRankManager();
                            if (rankManager != null) {
                                rankManager.setRoomMode(getRoomMode());
                            }
                            KKNullCheck.ifPresent(roomInfoManager, manager -> {
                                manager.updateUserState(0L);
                            });
                        });
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (errorManager != null) {
                        errorManager.onError(e);
                    }
                }

                @Override
                public void onGiftAnimationEnd() {
                    giftManager.setAnimationPlaying(false);
                }

                @Override
                public void onMemberCountChanged(final int type, final int count) {
                    // The type value is what reaches updateTopLine here.
                    topLineManager.updateTopLine(type);
                }


                @Override
                public void onPublicMessage(MessageParser parser) {
                    final RoomMember fromUser = parser.getFromMember();
                    Log.debug("llll", "member = " + fromUser);
                    // The list scrolls to the bottom for the user's own messages, under either
                    // their id or their stealth id, before the message is added.
                    if(fromUser !=null){
                        //当前用户
                        if (fromUser.getUserId() == CommonSetting.getInstance().getUserId() || fromUser.getUserId() == MeshowSetting.getInstance().getStealthUserId() ){
                            chatViewManager.getChatListView().scrollToBottom();
                        }
                    }
                    chatViewManager.addPublicMessage(parser);
                    // Bullet-comment messages also fly across the screen, but only in portrait.
                    if (parser.isDanmu) {
                        if (!isLandscape()) {
                            moneyDanmuManager.showDanmu(parser);
                        }
                    }
                    String content = parser.getContent();
                    // Expression rain and newbie task checks run on the UI thread after the
                    // message is added.
                    runOnMainThread(() -> {
                        expressionRainManager.checkContent(content);
                        if (newbieTaskManager != null) {
                            newbieTaskManager.onChatSent(fromUser);
                        }
                    });
                }

                @Override
                public void onRoomRefresh() {
                }

                @Override
                public void onPrivateMessage(MessageParser message) {
                    RoomMember fromUser = message.getFromMember();
                    RoomMember toUser = message.getToMember();
                    String content = message.getContent();
                    CharSequence sp = APNGEmoManager.getInstance(getActivity()).parse(content, MessageRoomInspector.TEXT_COLOR);
                    chatViewManager.addPrivateMessage(fromUser, toUser, sp);
                }

                @Override
                public void onGiftFromUser(long fromId) {
                    if (giftManager != null) {
                        giftManager.setGiftFromUser(fromId);
                    }
                }

                @Override
                public void onAnchorStateChanged(boolean isAnchor, long userId) {
                    // Only the user's own id changes isAnchorRoom; every change refreshes that
                    // member in the audience list.
                    if (userId == MeshowSetting.getInstance().getUserId()) {
                        isAnchorRoom = isAnchor;
                    }
                    audienceManager.refreshMember(userId);
                }

                @Override
                public void onBalanceChanged() {
                    giftManager.refreshBalance();
                }

                @Override
                public void onPackageChanged() {
                    giftManager.refreshPackage();

                }

                @Override
                public void onLevelNotice(int level) {

                }

                @Override
                public void onRoomModeChanged(final int type, final int subType) {

                }

                @Override
                public void onActorRightBack() {
                    Log.info(TAG, "bug 3691 onActorRightBack");
                    endPlayerManager.onActorRightBack();
                }

                @Override
                public void onExpressionRainStop() {
                    if (expressionRainManager != null) {
                        expressionRainManager.stop();
                    }
                }

                @Override
                public void onGiftListChanged() {
                    giftManager.refreshGiftList();
                }

                @Override
                public void onWelfareLotteryEnd() {
                    runOnMainThread(() -> {
                        if (welfareLotteryManager != null) {
                            welfareLotteryManager.onLotteryEnd();
                        }
                    });
                }

                @Override
                public void onGiftPanelReset() {
                    if (giftManager != null) {
                        giftManager.resetGiftPanel();
                    }
                }

                @Override
                public void onActorLeaveInvite() {
                    endPlayerManager.onActorLeaveInvite();
                }

                @Override
                public void onGiftVersionChanged(int currVersion) {
                    giftManager.updateGiftVersion(currVersion);
                }

                @Override
                public void onRoomOwnerMessage(String roomOwner) {
                    chatViewManager.addRoomOwnerMessage(roomOwner);
                }

                @Override
                public void onStockGiftEnd(StockGiftParser parser) {
                    if (giftManager != null && parser != null) {
                        giftManager.setAnimationPlaying(false);
                    }
                }

                @Override
                public void onStockGift(StockGiftParser parser) {
                    giftManager.onStockGift(parser);
                }

                @Override
                public void onMemberEnter(RoomMemberParser parser) {
                    topLineManager.updateTopLine(parser.getMemberCount());
                    RoomMember member = parser.getMember();
                    // The enter line is hidden (0) only when every condition holds. A member with
                    // vip 0, rich level 0, actor level 1, no car, role 1 and no special entry is
                    // hidden in a room of 12,000 but shown at 9,000.
                    int isHideEnter = (member.getVip() <= 0 && member.getRichLevel() <= 0 &&
                            member.actorLevel <= 1 && parser.getCar() == null && member.roleType <= 1 &&
                            !parser.isSpecialEnter() && parser.getMemberCount() > 10000)
                            ? 0 : 1;
                    // Shown entries add a chat line on the UI thread and play the car animation
                    // when the member has a car.
                    if(isHideEnter !=0){
                        runOnMainThread(() -> {
                            chatViewManager.addEnterMessage(parser,chatClickListener);
                        });
                        if(parser.getCar()!=null){
                            carManager.playCar(parser.getMember(),parser.getCar().carId);
                        }
                    }
                    if (member.getUserId() == MeshowSetting.getInstance().getUserId() || member.getUserId() == MeshowSetting.getInstance().getStealthUserId()) {
                        // Roles 2, 10 and 4 mark the user as holding an anchor-type role in this
                        // room.
                        if (member.roleType == 2 || member.roleType == 10 || member.roleType == 4) {
                            isAnchorRoom = true;
                        } else {
                            isAnchorRoom = false;
                        }
                    }
                    audienceManager.onMemberEnter(parser);
                    rankManager.onMemberEnter(parser);
                }

                @Override
                public void onMemberUpdate(RoomMemberParser parser) {
                    audienceManager.onMemberUpdate(parser);
                }

                @Override
                public void onMemberLeave(RoomMemberParser parser) {
                    topLineManager.updateTopLine(parser.getMemberCount());
                    audienceManager.onMemberLeave(parser);
                    rankManager.onMemberLeave(parser.getMember());
                }

                @Override
                public void onErrorCode(int type, int subType) {
                    if (errorManager != null) {
                        errorManager.handleErrorCode(subType, type);
                    }
                }

                @Override
                public void onAudienceList(RoomMemListParser message) {
                    audienceManager.updateAudienceList(message);

                }

                @Override
                public void onStockChanged() {
                    giftManager.refreshStock();
                }

                @Override
                public void onMemberList(RoomMemListParser parser) {
                    topLineManager.updateTopLine(parser.getMemberCount());
                    rankManager.updateMemberList(parser);
                }

                @Override
                public void onGuestOut(GuestInOutParser parser) {
                    topLineManager.updateTopLine(parser.getMemberCount());
                    audienceManager.onGuestOut(parser);
                }

                @Override
                public void onGuestIn(GuestInOutParser parser) {
                    topLineManager.updateTopLine(parser.getMemberCount());
                    audienceManager.onGuestIn(parser);
                }

                @Override
                public void onRoomRank(RoomRankParser parser) {
                    rankManager.updateRank(parser);
                }

                // Applied now when roomInfo exists, else queued in pendingCallbacks until
                // onRoomLoaded; the callback removes itself from the list after posting its work.
                @Override
                public void onRoomRankRefresh(final RoomRankRefreshParser parser) {
                    if (parser != null) {
                        final Callback0 callback = new Callback0() {
                            @Override
                            public void invoke() {
                                runOnMainThread(() -> {
                                    if (roomInfo == null) {
                                        return;
                                    }
                                    if (rankManager != null) {
                                        rankManager.refreshRank(parser);
                                    }
                                });
                                pendingCallbacks.remove(this);
                            }
                        };
                        if (roomInfo == null) {
                            pendingCallbacks.add(callback);
                        } else {
                            callback.invoke();
                        }
                    }
                }

                @Override
                protected void onVoteStart(VoteInfo voteInfo) {
                    if (voteManager != null) {
                        voteManager.onVoteStart(voteInfo);
                    }

                    if (voteInfo != null && bannerWebManager != null) {
                        bannerWebManager.setVoteShowing(true);
                    }
                }

                @Override
                public void onDelayRedPacket(DelayRedPacket redPacket) {
                    // Red-packet events are dropped entirely while the user is in mystery mode, or
                    // when the manager or the handler is null.
                    if (!MeshowSetting.getInstance().isStealth() && redPacketManager != null && handler != null) {
                        runOnMainThread(() -> {
                            redPacketManager.addDelayRedPacket(redPacket);
                        });
                    }
                }

                @Override
                public void onDelayRedPacketEnd(DelayRedPacket redPacket) {
                    if (!MeshowSetting.getInstance().isStealth() && redPacketManager != null && handler != null) {
                        runOnMainThread(() -> {
                            redPacketManager.removeDelayRedPacket(redPacket);
                        });
                    }
                }

                // An active fragment shows the detail at once; otherwise the manager keeps it
                // through addDetail.
                @Override
                public void onRedPacketDetail(RedPacketDetailInfo info) {
                    if (!MeshowSetting.getInstance().isStealth() && redPacketManager != null && handler != null) {
                        runOnMainThread(() -> {
                            if (isFragmentActive()) {
                                redPacketManager.showDetail(getRoomId(), info, isFragmentActive());
                            } else {
                                redPacketManager.addDetail(info);
                            }
                        });
                    }
                }

                @Override
                public void onRedPacketTip(String from, String content) {
                }

                @Override
                public void onErrorMessage(String error) {
                }

                @Override
                public void onRedPacketMessage(final String from, final String content) {
                    if (!MeshowSetting.getInstance().isStealth() && redPacketManager != null && handler != null) {
                        runOnMainThread(() -> {
                            redPacketManager.showRedPacketMessage(from, content);
                        });
                    }
                }

                @Override
                public void onGiftChat(String from, String content, String giftChatContent) {
                }

                @Override
                public void onBoxUpdate(Box box) {
                    // Box events need both the handler and the box manager, and are applied on the
                    // UI thread.
                    if (handler != null && boxPopManager != null) {
                        runOnMainThread(() -> {
                            boxPopManager.updateBox(box);
                        });
                    }
                }

                @Override
                public void onBoxOpen(Box box) {
                    if (handler != null && boxPopManager != null) {
                        runOnMainThread(() -> {
                            if (boxPopManager != null) {
                                // An expanded box is collapsed before the reset, and the new box
                                // then shows collapsed.
                                if (boxPopManager.isShowing() && boxPopManager.isExpanded()) {
                                    boxPopManager.collapse();
                                }
                                boxPopManager.reset();
                                boxPopManager.showBox(box, false);
                            }
                        });
                    }
                }

                @Override
                public void onGiftRecording(RoomGiftRecordingParser giftRecordingParser) {
                    // Only counts above 0 play an animation, after the gift is fetched; the chat
                    // line is added for every recording.
                    if (giftRecordingParser.count > 0 && giftPlayerManager != null) {
                        GiftDataManager.getInstance().fetchGift(giftRecordingParser.giftId,giftItem -> {
                            giftPlayerManager.playRecordingGift(giftItem.getLuxury(), giftItem.getPlayUrl(giftRecordingParser.getPlayKey())
                                    , giftRecordingParser.count, (int) (giftItem.getPrice() - 1));
                        });

                    }
                    chatViewManager.addGiftRecordingMessage(giftRecordingParser);
                }

                @Override
                public void onRichLevelUp(RoomLevelUpParser parser) {
                    chatViewManager.addRichLevelUpMessage(parser);
                }


                @Override
                public void onActorLevelUp(RoomLevelUpParser parser) {
                    chatViewManager.addActorLevelUpMessage(parser);
                    setActorLevel(parser.level);
                }

                @Override
                public void onLoveLevelUp(RoomLevelUpParser parser) {
                    chatViewManager.addLoveLevelUpMessage(parser);
                }

                @Override
                public void onRoomLogin(RoomLoginParser parser) {
                    // the user is in the room: its managers go online (the date rooms join their channel)
                    runOnMainThread(() -> MeshowVertMgrFather.getInstance().onOnline());
                }

                @Override
                public void onRoomConfig(RoomConfigParser parser) {
                }

                @Override
                public void onRoomReset() {
                    runOnMainThread(() -> resetRoomView());
                }

                @Override
                public void onMemberInfo(RoomMember member) {
                }

                @Override
                public void onRedPacket(RedPacket redPacketInfo) {
                }

                @Override
                public void onRoomState(int state) {
                }

                @Override
                public void onAudienceChanged(int count) {
                }

                @Override
                public void onLotteryBalanceChanged(long gamebalance, long subgamebalance, long userId) {
                    runOnMainThread(() -> {
                        if (welfareLotteryManager != null) {
                            welfareLotteryManager.updateBalance(gamebalance,subgamebalance,userId);
                        }
                    });

                }

                @Override
                public void onGuardInfo(GuardInfo guardInfo) {
                    chatViewManager.addGuardInfoMessage(guardInfo);
                }

                @Override
                public void onShareMessage(RoomShareMsgParser parser) {
                    chatViewManager.addShareMessage(parser);
                }

                @Override
                public void onGameBalance(long gameBalance, long subGameBalance) {
                    // Both balances are longs, so the log shows their sum: 5 and 7 print 12
                    // followed by the text.
                    Log.debug("tag_balance", gameBalance + subGameBalance + "mmmmmmmmmmmmmmm");
                    // Preview rooms ignore game balances; otherwise the sub balance goes to the
                    // info bar's updateUserState.
                    if (KKType.RoomSourceType.isPreviewRoom(getRoomSource())) {
                        return;
                    }
                    notifyRoomInfoManager(subGameBalance);
                }


                @Override
                public void onPaster(StockTietuParser parser) {
                    if (pasterManager != null) {
                        pasterManager.addPaster(parser);
                    }
                }

                @Override
                public void onShareChestMessage(RoomMsgShareChestParser parser) {
                    // Type 4 adds the line and shows the share animation, type 5 hides the
                    // animation on the UI thread, types 1, 2, 3 and 7 only add the line, and any
                    // other type is ignored.
                    switch (parser.type) {
                        case 4:
                            chatViewManager.addShareChestMessage(parser);
                            if (shareAnimManager != null) {
                                shareAnimManager.show();
                            }
                            break;
                        case 5:
                            runOnMainThread(() -> {
                                if (shareAnimManager != null) {
                                    shareAnimManager.hide();
                                }
                            });
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 7:
                            chatViewManager.addShareChestMessage(parser);
                    }
                }

                @Override
                public void onAlterRankList(ArrayList<RoomRank> roomRankList, int type) {
                    // Both alter-rank handlers first make sure an AlterRoomRankManager is
                    // installed; in other room types the update is dropped.
                    initAlterRankManager();
                    if (rankManager instanceof AlterRoomRankManager) {
                        ((AlterRoomRankManager) rankManager).updateRankList(roomRankList, type);
                    }
                }


                @Override
                public void onAlterRank(RoomRank roomRank, int type) {
                    initAlterRankManager();
                    if (rankManager instanceof AlterRoomRankManager) {
                        ((AlterRoomRankManager) rankManager).updateRoomRank(roomRank, type);
                        // For type 1, when the ranked user is the seated mic user, that user's
                        // state goes to the info bar.
                        if (type == 1 && roomRank != null) {
                            UserProfile curUser = ((AlterRoomRankManager) rankManager).getCurrentMicUser();
                            if (curUser != null && curUser.getUserId() == roomRank.userId) {
                                KKNullCheck.ifPresent(roomInfoManager, manager -> {
                                    manager.updateUserState(roomRank.state);
                                });
                            }
                        }
                    }
                }

                @Override
                protected void onRoomActivity(RoomActivityBean activityBean) {
                    if (activityManager != null) {
                        activityManager.update(activityBean);
                    }

                }

                @Override
                protected void onBoxWin(BoxWinResult boxWinResult) {
                    if (boxWinResult == null) {
                        return;
                    }
                    // Only the first won item decides the effects: level above 0 plays the SVGA
                    // effect with that gift's name when an effect url exists, and level above 1
                    // also plays the gift animation view for 2000 ms. The chat line is added
                    // whenever the list is non-empty.
                    if (boxWinResult.giftList != null) {
                        if (boxWinResult.giftList.size() > 0) {
                            List<BoxWinGiftItem> list = boxWinResult.giftList;
                            BoxWinGiftItem item = list.get(0);
                            if(item.level > 0){
                                if (svgaManager != null && !TextUtils.isEmpty(boxWinResult.effectUrl)) {
                                    String playingAnimGiftName = GiftDataManager.getInstance().getGiftName((int) item.giftId);
                                    svgaManager.playWithModifiers(boxWinResult.effectUrl, new GiftWinSvgaModifier(playingAnimGiftName));
                                }

                                if (item.level > 1) {
                                    if(giftPlayerManager!=null){
                                        if(giftPlayerManager.getAnimationView()!=null){
                                            runOnMainThread(() -> {
                                                giftPlayerManager.getAnimationView().play(1,2000L);
                                            });
                                        }
                                    }
                                }
                            }

                            if(chatViewManager!=null){
                                chatViewManager.addBoxWinMessage(boxWinResult);
                            }
                        }
                    }
                }

                @Override
                protected void onComboGiftAnimation(ComboGiftAnimationParser.ComboGiftAnimationSet animationSet) {
                    if (giftPlayerManager != null) {
                        // Each effect fetches its gift asynchronously and plays one combo
                        // animation under roomUserId.
                        for(int i =0 ; i<animationSet.effects.size();i ++){
                            ComboGiftAnimationParser.ComboGiftAnimationItem item= animationSet.effects.get(i);
                            GiftDataManager.getInstance().fetchGift(item.id, giftItem -> {
                                giftPlayerManager.playComboGift(1,roomUserId,false,item.id,giftItem.getLuxury(), giftItem.getPlayUrl(), item.price);
                            });
                        }
                    }
                }

                @Override
                public void onKickOut(RoomMember mgrMember, RoomMember kickedMember, String vipGuard, int reason) {
                    errorManager.onKickOut(mgrMember, kickedMember, vipGuard, reason);
                    // A chat line is added only when someone other than the current user is
                    // kicked.
                    if (kickedMember.getUserId() != MeshowSetting.getInstance().getUserId()) {
                        chatViewManager.addManageMessage(mgrMember, kickedMember, getString(R.string.kk_kicked_out), reason, 10010223);
                    }
                }

                @Override
                public void onShutUp(RoomMember mgrMember, RoomMember kickedMember, String vipGuard) {
                    chatViewManager.addManageMessage(mgrMember, kickedMember, getString(R.string.kk_shuted_up), 0, 10010224);
                }

                @Override
                public void onRawMessage(JSONObject json) {
                }

                @Override
                public void onRedPacketHistory(ArrayList<RedPacket> redPacketInfos) {
                }

                @Override
                public void onRedPacketList(ArrayList<RedPacket> redPacketInfos, String preString) {
                }

                @Override
                public void onForceExit(ForceExitParser parser) {
                    errorManager.onForceExit(parser);
                }

                @Override
                public void onRoomTips(RoomTipsParser roomTipsParser) {
                    errorManager.onRoomTips(roomTipsParser);
                }

                @Override
                public void onRedPacketEnd(RedPacket redPacketInfo) {
                }

                @Override
                public void onGoodsChanged() {
                }

                @Override
                public void onInvitedProp(final InvitedProp invitedProp) {
                    // The offer is stored even when null, which clears an earlier one; the dialog
                    // opens only while room info is loaded.
                    BaseMeshowVertFragment.this.invitedProp = invitedProp;
                    if (BaseMeshowVertFragment.this.invitedProp == null) {
                        return;
                    }
                    runOnMainThread(() -> {
                        if (roomInfo != null) {
                            showInvitedVipDialog();
                        }
                    });
                }

                @Override
                public void onNicknameChanged(String oldNickname, String newNickname, long userId) {
                    if (isFragmentActive()) {
                        runOnMainThread(() -> {
                            // The keys set here are the ones showNicknameModifyDialog and
                            // buildNicknameChangeText read back.
                            final Bundle dayta = new Bundle();
                            dayta.putString("newNickname", newNickname);
                            dayta.putString("oldNickname", oldNickname);
                            dayta.putLong("userId", userId);

                            showNicknameModifyDialog(dayta);
                        });
                    }
                }

                @Override
                public void onAttentionRefresh(final RefreshAttentionNumParser message) {
                    // Same deferral as rank refresh. When it runs, the fan count update is posted
                    // to the UI thread, while the chat line and, for the user's own follow, the
                    // hub's follow state update run at once.
                    final Callback0 callback = new Callback0() {
                        @Override
                        public void invoke() {
                            runOnMainThread(() -> {
                                if (roomInfo != null) {
                                    roomInfo.setFansCount(message.getFansCount());
                                }
                                roomInfoManager.updateFansCount(message.getFansCount());
                            });
                            pendingCallbacks.remove(this);
                            chatViewManager.addAttentionMessage(message);
                            if (message.getUser().getUserId() == CommonSetting.getInstance().getUserId()) {
                                MeshowVertMgrFather.getInstance().updateAttention(message.state, message.getFansCount());
                            }
                        }
                    };
                    if (roomInfo == null) {
                        pendingCallbacks.add(callback);
                    } else {
                        callback.invoke();
                    }
                }

                @Override
                public void onH5GameState(int type) {
                    runOnMainThread(() -> {
                        if (h5GameManager != null) {
                            h5GameManager.onGameState(type);
                        }
                    });

                }

                @Override
                public void onH5GameScore(int userId, int value) {
                    if (h5GameManager != null) {
                        h5GameManager.onGameScore(userId, value);
                    }
                }

                @Override
                public void onSendGiftFailed(int failCode, int requestSeq, String msg) {
                    // the server's reason, e.g. the rich level that unlocks the gift
                    if (!TextUtils.isEmpty(msg)) {
                        runOnMainThread(() -> Util.showToast(msg));
                    }
                }

                @Override
                public void onGiftReceived(Gift gift, int count) {
                }

                @Override
                public void onLevelChanged(int level) {
                    runOnMainThread(() -> {
                        if (giftManager != null) {
                            giftManager.updateLevel(level);
                        }
                    });
                }

                @Override
                public void onUserMessagesRemoved(long userId) {
                    if (chatViewManager != null) {
                        chatViewManager.removeUserMessages(userId);
                    }
                }

                @Override
                protected void onUserUpdate(IMUserUpdateModel model) {
                    if (model != null) {
                        requestUserLevelHist(model.getUserLevelHistId());
                    }
                }

                @Override
                protected void onMatchGameState(MatchGameStateBean bean) {
                    if (matchGameManager != null) {
                        matchGameManager.updateState(bean);
                    }
                }

                @Override
                protected void onShowUserUpdatePanel(UserUpdateShowPanelBean userUpdateShowPanelBean) {
                    Log.info("TEST", "onShowUserUpdatePanel 10010873 userUpdateShowPanelBean = " + userUpdateShowPanelBean.toString());
                    if (isFragmentActive() && richLevelUpdateManager != null) {
                        richLevelUpdateManager.showPanel(userUpdateShowPanelBean);
                    }
                }

                @Override
                protected void onUserUpdateMoneyChange(UserUpdateMoneyChangeBean userUpdateMoneyChangeBean) {
                    Log.info("TEST", "onUserUpdateMoneyChange 10010874 userUpdateMoneyChangeBean = " + userUpdateMoneyChangeBean.toString());
                    if (isFragmentActive() && richLevelUpdateManager != null) {
                        richLevelUpdateManager.onMoneyChange(userUpdateMoneyChangeBean);
                    }
                }

                @Override
                protected void onNobilityAnimation(NobilityAniBean nobilityAniBean) {
                    if (nobilityManager != null) {
                        nobilityManager.play(nobilityAniBean);
                    }
                }

                @Override
                public void onH5Dialog(H5DialogInfo h5DialogInfo) {
                    runOnMainThread(() -> {
                        if (h5DialogManager != null) {
                            h5DialogManager.show(h5DialogInfo);
                        }
                    });
                }

                @Override
                public void onLiveNotice(int liveNotice) {
                    MeshowVertMgrFather.getInstance().notifyLiveNotice(liveNotice);
                }

                @Override
                public void onExpressionRain(ExpressionRainBean expressionRainBean) {
                    Log.info(TAG, "expressionRainBean =" + expressionRainBean.toString());
                    runOnMainThread(() -> {
                        expressionRainManager.start(expressionRainBean);
                    });
                }

                @Override
                public void onRoomNotice(String notice) {
                    // A notice is dropped when the info manager's pendingCount is above 10,000.
                    if (roomInfoManager != null && roomInfoManager.pendingCount > 10000) {
                        return;
                    }
                    runOnMainThread(() -> {
                        if (chatViewManager != null) {
                            chatViewManager.addNoticeMessage(notice, chatClickListener);
                        }
                    });
                }

                @Override
                public void onRoomTip(String title, String content) {
                    runOnMainThread(() -> showRoomTip(title, content));
                }

                @Override
                public void onProgramRoomChange(final ProgRoomChangeParser parser) {
                    // Room source 17 never shows the program-change dialog.
                    if (getRoomSource() == 17) {
                        return;
                    }
                    //匹配房不展示
                    if (matchGameManager != null&&matchGameManager.isMatching()) {
                        return;
                    }
                    if (isFragmentActive()) {
                        runOnMainThread(() -> {
                            showProgramChangeDialog(parser);
                        });
                    }
                }

                @Override
                public void onMoneyUpdate(MoneyUpdateParser message) {
                    // Negative values are ignored, so the stored balance keeps its previous value.
                    if (message.getMoney() >= 0) {
                        CommonSetting.getInstance().setMoney(message.getMoney());
                    }
                }

                @Override
                public void onGoldChanged(int currGold) {
                    // The user's gold is the balance the settings keep, as the gold tasks show it.
                    CommonSetting.getInstance().setMoney(currGold);
                    giftManager.refreshBalance();
                }

                @Override
                public void handleGiftWin(GiftWinParser message, boolean isSendSelf) {
                    //发送给自己
                    if (isSendSelf) {
                        chatViewManager.addGiftWinMessage(message, true);
                    }
                    else {
                        if (message.getUserId() == MeshowSetting.getInstance().getUserId()) {
                            GiftWinManager.GiftWinBuilder giftobj = GiftWinManager.GiftWinBuilder.from(message);
                            giftManager.getGiftWinManager().show(giftobj);
                        } else {
                            chatViewManager.addGiftWinMessage(message, false);
                        }
                        Log.debug("tag_gift", "Receive Gift & win hitTimes=" + message.hitTimes);
                        giftManager.updateGiftWin(message.giftId, message.hitTimes, message.getWinMoney());
                    }
                }

                @Override
                public void onGiftRank(RoomGiftRankParser parser) {
                    runOnMainThread(() -> {
                        giftRankManager.update(parser);
                    });
                }

                @Override
                public void onGiftWin(final GiftWinParser message) {
                    handleGiftWin(message, false);
                }


                @Override
                public void onDanmaku(final RoomDanMaParser parser) {
                    UserProfile fromUser = parser.getUser();
                    // As with public messages, the list scrolls down for the user's own bullet
                    // comments.
                    if (fromUser != null && (fromUser.getUserId() == CommonSetting.getInstance().getUserId() || fromUser.getUserId() == MeshowSetting.getInstance().getStealthUserId())) {
                        chatViewManager.getChatListView().scrollToBottom();
                    }
                    chatViewManager.addDanmakuMessage(parser);

                }

                @Override
                public void onHorn(HornParser message) {
                    // The second argument is true when the horn comes from another room.
                    chatViewManager.addHornMessage(message, getRoomId() != message.getHorn().roomId);
                }


                @Override
                public void onSendGift(RoomSendGiftParser parser) {
                    BaseMessageGift.MyGiftSendLvCallbck mMyGiftSendLvCallbck = (giftId, costPrice) -> {
                        if (giftManager != null) {
                            giftManager.onMyGiftSendLevel(giftId, costPrice);
                        }
                    };
                    MessageSendGift msg = new MessageSendGift(getRoomActivity(), mMyGiftSendLvCallbck, parser.getSender(), parser.getGiftId(),
                            parser.getGiftName(), parser.getReceiver(), parser.getGiftCount(), parser.getSendPrice(), parser.getGiftDetail(), parser.getPlayUrl(), parser.hitCount,
                            parser.hitTimes, parser.hitId);
                    final MessageSendGift finalMsg = msg;

                    msg.setChatClickListener(chatClickListener);
                    // Any gift the user sent dismisses the guide through the manager, and any gift
                    // with a positive count also closes the guide dialog directly.
                    if (msg.isMine() && sendGiftGuideManager.getGuideDialog() != null) {
                        sendGiftGuideManager.dismissGuide(sendGiftGuideManager.getGuideDialog());
                    }
                    if (sendGiftGuideManager.getGuideDialog() != null && parser.getGiftCount() > 0) {
                        sendGiftGuideManager.getGuideDialog().dismiss();
                    }


                    runOnMainThread(() -> {
                        /******** 弹出礼物栏引导 ********/
                        Log.info(TAG, "time = " + parser.hitTimes + "isshow = " + (CommonSetting.getInstance().isShowGuideGift() == 0) + "getAinm = " + CommonSetting.getInstance().getRoomGiftAnim());
                        // The gift-switch guide needs parser.hitTimes of at least 10, the guide flag
                        // at 0, room gift animation on, no running match game, and animation type
                        // 1, 2 or 3. A new guide manager is created every time these hold.
                        if (parser.hitTimes >= 10 &&
                                CommonSetting.getInstance().isShowGuideGift() == 0 && CommonSetting.getInstance().getRoomGiftAnim() &&
                            isMatchGameNotRunning()) {
                            if (parser.getLuxuryCode() == 1 || parser.getLuxuryCode() == 2 || parser.getLuxuryCode() == 3) {
                                GiftSwitchGuideManager gg = new GiftSwitchGuideManager(getRoomActivity());
                                gg.show();
                            }
                        }
                        /******** 弹出礼物栏引导 ********/

                        if (giftManager != null) {
                            giftManager.addSendGift(finalMsg);
                        }

                        // Gift animations are skipped while a match game is playing; the panel
                        // entry and newbie task update still happen.
                        if (giftPlayerManager != null && isMatchGameNotRunning()) {
                            giftPlayerManager.playGift(parser);
                        }
                        if (newbieTaskManager != null) {
                            newbieTaskManager.onGiftSent(parser.getSender());
                        }
                    });
                }

                @Override
                protected void onVoteUpdate(VoteInfo voteInfo) {
                    if (voteManager != null) {
                        voteManager.onVoteUpdate(voteInfo);
                    }
                }


                @Override
                protected void onVoteResult(VoteInfo voteInfo) {
                    if (voteManager != null) {
                        voteManager.onVoteResult(voteInfo);
                    }
                }

                @Override
                protected void onVoteMoneyChange(long gamebalance, long accountGamebalance, long userId, int changeMoney) {
                    if (voteManager != null) {
                        voteManager.onVoteMoneyChange(gamebalance, accountGamebalance, userId, changeMoney);
                    }
                }

                @Override
                protected void onVoteEnd(long voteId, long creator) {
                    if (voteManager != null) {
                        voteManager.onVoteEnd(voteId, creator);
                    }
                }

                @Override
                public void onRoomPosts(int type, ArrayList<RoomPost> postList) {
                    chatViewManager.addRoomPosts(type, postList, false);
                }

                @Override
                public void onBalloonTip(String tipData, int tipType) {
                    if (balloonManager != null) {
                        balloonManager.showTip(tipData, tipType);
                    }
                }

                @Override
                public void onWelfareLottery(WelfareLotteryInfo welfareLotteryInfo) {
                    if (welfareLotteryInfo == null) {
                        return;
                    }
                    runOnMainThread(() -> {
                        if (welfareLotteryManager != null) {
                            welfareLotteryManager.showLottery(welfareLotteryInfo);
                        }
                    });

                }
                @Override
                public void onWelfareLotteryJoin(long userId, long lotteryId, long showId) {
                    runOnMainThread(() -> {
                        if (welfareLotteryManager != null) {
                            welfareLotteryManager.onUserJoin(userId, lotteryId, showId);
                        }
                    });

                }

                @Override
                public void onWelfareLotteryResult(WelfareLotteryResultInfo welfareLotteryResultInfo) {
                    runOnMainThread(() -> {
                        if (welfareLotteryManager != null) {
                            welfareLotteryManager.showLotteryResult(welfareLotteryResultInfo);
                        }
                    });
                }

                @Override
                public void onGetGuard(GetGuardParser parser) {
                    chatViewManager.addGuardMessage(parser);
                    protectAnimManager.play(parser.getGuard(),parser.getUser());
                }

                @Override
                public void onMovieOrderChanged() {
                    // Refreshes the movie order list when this check passes.
                    if (matchGameManager != null) {
                        movieOrderListManager.refresh();
                    }
                }

                @Override
                public void onMixGift(MixGiftInfo mixGiftInfo) {
                    runOnMainThread(() -> {
                        if (giftManager != null) {
                            giftManager.onMixGift(mixGiftInfo);
                        }
                    });

                }

                @Override
                public void onBalloons(List<BalloonAnim> balloonInfos) {
                    if (balloonManager != null) {
                        balloonManager.setBalloons(balloonInfos);
                    }
                }

                @Override
                public void onEmoList(ArrayList<RoomEmoInfo> emoList) {
                    if (mucEmoManager != null) {
                        // The old list is cleared before the new one is set.
                        mucEmoManager.clear();
                        mucEmoManager.setEmoList(emoList);
                    }
                }

                @Override
                public void onBreakingNews(SettingBreakingNews.SettingBreakingNewsBuilder builder) {
                    if (runwayManager != null) {
                        runwayManager.addBreakingNews(builder.build());
                    }
                }

                @Override
                public void onMarqueeItems(ArrayList<MarqueeItem> list) {
                    if (runwayManager != null) {
                        runwayManager.addItems(list);
                    }

                }

                @Override
                public void onMarqueeItem(NormalMarqueeItem normalMarqueeItem) {

                    if (runwayManager != null) {
                        runwayManager.addMarqueeItem(normalMarqueeItem);
                    }
                }

                @Override
                public void onAlphaVideo(RoomAlphaVideoBean svgaBean) {
                    // Gift-type animations go to the gift player; any other alpha video plays full
                    // screen or not as the bean says.
                    KKNullCheck.ifPresent(svgaBean, roomAlphaVideoBean -> {
                        if (roomAlphaVideoBean.isGiftAnimation()) {
                            KKNullCheck.ifPresent(giftPlayerManager, manager -> {
                                manager.playAlphaVideo(roomAlphaVideoBean);
                            });
                        } else {
                            KKNullCheck.ifPresent(alphaVideoManager, manager -> {
                                manager.playUrl(svgaBean.animationUrl, svgaBean.isFullScreen());
                            });
                        }
                    });
                }

                @Override
                public void onSvga(RoomSvgaBean svgaBean) {
                    // Gift-type SVGA goes to the gift player; others play with their music,
                    // placeholders, loop count and scale type.
                    KKNullCheck.ifPresent(svgaBean, svga -> {
                        if (svgaBean.isGiftAnimation()) {
                            KKNullCheck.ifPresent(giftPlayerManager, manager -> {
                                manager.playSvga(svgaBean);
                            });
                        } else {
                            KKNullCheck.ifPresent(svgaManager, manager -> {
                                manager.play(svga.animationUrl, svga.musicUrl, svga.placeHolders, svga.isFullScreen(), svga.loops, svga.scaleType);
                            });
                        }
                    });
                }

            };
        }
        return messageListener;
    }
    /**
     * True from leaveRoomState until enterRoomState; while it is true a keyboard show only reveals
     * the input instead of leaving the room state again.
     */
    private boolean isMultiWindow;

    /**
     * Set when onCreateView returns an already built rootView; onActivityCreated then skips
     * initData and the pending orientation callback.
     */
    private boolean isKeyboardShown;

    protected RoomAudienceManager createAudienceManager() {
        return new RoomAudienceManager(getRoomActivity(), rootView, createRoomAudienceListener());
    }

    protected VertRoomGiftManager createGiftManager() {
        // The gift manager gets the room source and the shared dialog field as they are when it is
        // created.
        return new VertRoomGiftManager(getRoomActivity(), rootView, createRoomGiftListener(), popStack, dialog, getRoomActivity(), getRoomSource() ,getAction());
    }

    protected VertRoomBannerWebManager createBannerWebManager(){
        return new VertRoomBannerWebManager(getRoomActivity(),rootView,getRoomActivity(),bannerListener,true);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onFragmentShow() {
        // The hub is told first, then the main action, then the pasters refresh.
        MeshowVertMgrFather.getInstance().onFragmentShow();
        getAction().onFragmentShown();
        if (pasterManager != null){
            pasterManager.refresh();
        }
    }

    protected void pauseRankManager() {
        // rankManager must exist here; there is no null check.
        rankManager.pause();
    }

    @Override
    protected void onFragmentHide() {
        MeshowVertMgrFather.getInstance().onFragmentHide();
        // A showing program-change dialog is closed when the fragment hides.
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
    }

    protected void prepareForNewRoom() {
        Log.info("hsw", "0608==prepareForNewRoom");
        if (touchManager != null) {
            touchManager.resetTouchState();
        }
    }

    /**
     * Undoes leaveRoomState after the keyboard goes away: red packets, bottom line, runway, box
     * and top line come back, and the chat and gift views learn the keyboard is hidden.
     */
    protected void enterRoomState() {
        isMultiWindow = false;
        redPacketManager.show();
        chatViewManager.onKeyboardHidden();
        // An unfinished edit stays in the chat input, which keeps its text while the bar is hidden.
        bottomLineManager.show();
        giftManager.onKeyboardHidden();
        if (runwayManager != null) {
            runwayManager.show();
        }
        if (boxPopManager != null) {
            boxPopManager.show();
        }
        topLineManager.showTopLine();
    }

    /**
     * Hides the bottom bar, runway, box and top line while the keyboard is up; when a chat entry
     * was passed it logs the event once and opens the chat input.
     */
    protected void leaveRoomState() {
        isMultiWindow = true;
        bottomLineManager.hide();
        if (runwayManager != null) {
            runwayManager.hide();
        }
        if (boxPopManager != null) {
            boxPopManager.hide();
        }
        topLineManager.hideTopLine();

        if (!chatCheckPassed) {
            return;
        }
        chatCheckPassed = false;
        // The value is 2 when the chat guide has been shown and 1 otherwise.
        MeshowUtilActionEvent.sendValueEvent("300", "30012", new String[]{"param", ChatGuideDialog.isGuideShown ? "2" : "1"});
        chatViewManager.showInput();
    }

    /**
     * Closes panels and private chat, cancels and resets touch, and clears report and toast state;
     * the newbie guide's close calls it.
     */
    protected void releaseRoomManagers() {
        if (memMenuClickListener != null) {
            memMenuClickListener.onPanelClosed();
        }
        if (imManager != null) {
            imManager.close();
        }
        if (touchManager != null) {
            touchManager.cancelTouch();
            touchManager.resetTouchState();
        }
        if (reportCaptureManager != null) {
            reportCaptureManager.reset();
        }
        if (toastAndDialogManager != null) {
            toastAndDialogManager.dismissAll();
        }
    }

    protected void handleBackPress() {
        // With the input panel open, the deferred keyboard-hidden step runs first so the room
        // views come back; the chat view is reset in both cases.
        if (chatViewManager != null && chatViewManager.getInputPanel() != null && chatViewManager.getInputPanel().isShowing()) {
            if (keyboardHideAction != null) keyboardHideAction.invoke();
            resetChatView();
            return;
        }
        resetChatView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A re-created view skips initData and the pending orientation callback.
        if (isKeyboardShown) {
            return;
        }
        initData();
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

        // The first view is reused: it is detached from its old parent and returned as is.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            isKeyboardShown = true;
            return rootView;
        }
        rootView = createContentView(inflater, container, savedInstanceState);
        // Registers for the dumped HTTP replies that reach onResponse; onDestroy unregisters with
        // the returned key.
        httpDumpKey = HttpMessageDump.getInstance().register(this,"BaseKKMeshowVertRoom");
        getRoomActivity().addKeyboardListener(rootView, this);
        initLoadingDialog();
        // initViews creates the managers; prepareForNewRoom then resets the touch state.
        initViews();
        prepareForNewRoom();
        // Protect mode is checked only when the app parameter is present.
        if(KKCommonApplication.getInstance().getParam(KKType.AppParamType.PROTECT_MODE) != null)
            ProtectBabyManager.getInstance().checkProtectMode();
        return rootView;
    }

    /**
     * Key from HttpMessageDump.register; null once unregistered.
     */
    private String httpDumpKey;
    /**
     * Tears down in a fixed order: listeners and the hub binding first, then queued callbacks, the
     * HTTP registration and the handler, then dialogs and pops, then managers that hold resources.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        getRoomActivity().removeKeyboardListener(this);
        MultiWindowAdapter.reset();
        // Unbinds the same key that setupWindowAndManagers bound: fragment id 13 gives 13 >> 2 =
        // 3.
        MeshowVertMgrFather.unbind(getFragmentId() >> 2);
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }
        if(httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
            httpDumpKey = null;
        }
        if (handler != null){
            // After this runOnMainThread posts and runDelayed calls do nothing, so late socket
            // callbacks cannot touch destroyed views through the handler.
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

        KKNullCheck.ifPresent(activeDialog,v->{
            v.cancel();
        });
    }

    //弹出键盘监听,判断键盘是否弹出
    @Override
    public void onKeyboardShown(int height) {
        Log.debug("hsw", "onKeyboardShown=" + height);
        if (chatEnabled) {
            // A layout height of 798 against a keyboard of 800 differs by 2 and keeps the size;
            // 700 against 800 resizes.
            if (Math.abs(contentView.getLayoutParams().height - height) > 10) {
                setEmoLayoutHeight(height);
                    MeshowVertMgrFather.getInstance().onKeyboardShown(height);
                    if (rootView != null && rootView.findViewById(R.id.video_cover_layer_cleanable) != null)
                        rootView.findViewById(R.id.video_cover_layer_cleanable).setVisibility(View.GONE);
            }
            return;
        }

        chatEnabled = true;

        // The keyboard layout is found on the first show and sized at once.
        if (contentView == null) {
            contentView = findChildView(R.id.keyboard_layout);
            setEmoLayoutHeight(height);
        } else if (Math.abs(contentView.getLayoutParams().height - height) > 10) {
            setEmoLayoutHeight(height);
        }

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
                leaveRoomState();
            }
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        // Before the activity exists the change is kept in pendingActivityCallback and forwarded
        // from onActivityCreated.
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
    /**
     * Replaces the rank manager only when it is not already an AlterRoomRankManager and the room
     * source belongs to fragment type 1; a replacement also sets isAnchorLive and the anchor info.
     */
    protected void initAlterRankManager(){
        if (rankManager == null || !(rankManager instanceof AlterRoomRankManager)) {
            if (KKType.FragmentType.contains(1, getRoomSource())){
                rankManager = new AlterRoomRankManager(rootView,getRoomActivity(), roomRankListener, createRoomAudienceListener(),null,this, popStack);
                isAnchorLive = true;
                ((AlterRoomRankManager) rankManager).setAnchorInfo((UserProfile) roomInfo);
            }
        }
    }

    /**
     * Returns true, after closing the keyboard, when it was up, so callers can stop handling the
     * tap.
     */
    protected boolean hideKeyboardIfShown() {
        if (chatEnabled) {
            chatViewManager.hideKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Returns true when the user is not logged in, after opening the login screen; callers stop
     * their action on true.
     */
    public boolean isRoomAvailable() {
        return checkRoomAvailable(true);
    }

    /**
     * Builds the right-hand menu in a fixed order: gold task when the config switch is 1, share,
     * subclass entries from onBuildRightMenu, gift effects, group send, message filter, report and
     * account switch, then onPrepareRightMenu.
     */
    protected List<BaseRightMenuManager.RightMenu> getRightMenus() {
        BaseRightMenuManager.RightMenuBuilder menuBuilder = new BaseRightMenuManager.RightMenuBuilder();
        menuBuilder.reset();
        if(AppConfig.getInstance().getConfig().getGoldTaskSwitch() == 1){
            menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(53, ResourceUtil.getString(R.string.kk_room_menutitle_gold_task),
                    R.drawable.kk_room_menu_gold_task_selector, view -> rightMenuListener.onGoldTaskClick()));  // 赚金币任务
        }
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(20, ResourceUtil.getString(R.string.kk_share),
                R.drawable.kk_room_menu_share_selector, new View.OnClickListener() { // 分享
            @Override
            public void onClick(View v) {
                rightMenuListener.onShareClick();
            }
        }));
        onBuildRightMenu(menuBuilder);

        // Gift effects read as on only when the setting is on and no match game is playing.
        String giftAnimOn = ResourceUtil.getString(CommonSetting.getInstance().getRoomGiftAnim() && isMatchGameNotRunning()?
                R.string.kk_room_gift_anim_on : R.string.kk_room_gift_anim_off);
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(13,
                giftAnimOn,
                CommonSetting.getInstance().getRoomGiftAnim() && isMatchGameNotRunning()?
                        R.drawable.kk_room_menu_gift_anim_selector :
                        R.drawable.kk_room_menu_gift_anim_c_selector, //礼物特效
                null));
        String groupSendOn = ResourceUtil.getString(CommonSetting.getInstance().isRoomGiftGroupSend() ?
                R.string.kk_room_gift_group_send_on : R.string.kk_room_gift_group_send_off);
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(14,
                groupSendOn,
                CommonSetting.getInstance().isRoomGiftGroupSend() ? R.drawable.kk_room_menu_group_send_selector :
                        R.drawable.kk_room_menu_group_send_c_selector,// 全体送礼
                null));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(18,
                ResourceUtil.getString(R.string.kk_room_menutitle_message_filter),
                R.drawable.kk_room_menu_message_f_selector, // 消息过滤
                view -> rightMenuListener.onMessageFilterClick()));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(7,
                ResourceUtil.getString(R.string.kk_room_menutitle_report),
                R.drawable.kk_room_menu_report_selector,  // 举报
                view -> rightMenuListener.onReportClick()));
        menuBuilder.addMenu(new BaseRightMenuManager.RightMenu(268,
                ResourceUtil.getString(R.string.kk_room_menutitle_change_account),
                R.drawable.kk_room_menu_change_account_selector,  // 账号切换
                view -> rightMenuListener.onChangeAccountClick()));

        if (!KKType.RoomSourceType.isSpecialSource(getRoomSource())
                && getRoomSource() != 14
                && getRoomSource() != 26) {
            getRoomSource();
        }
        onPrepareRightMenu(menuBuilder);
        return menuBuilder.getMenus();
    }

    @Override
    public void onGetSocketUrlStart() {
        Log.info("hsw", "0608==onGetSocketUrlStart");
        // A new socket address request hides the room-ended view.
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

    /**
     * popStack must exist here; there is no null check.
     */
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

    /**
     * SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing for the keyboard; onKeyboardShown
     * sizes keyboard_layout instead. The hub is bound before initManagers and told after it that
     * the managers exist.
     */
    protected final void setupWindowAndManagers() {
        getRoomActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        MeshowVertMgrFather.bind(getFragmentId() >> 2);
        initManagers();
        MeshowVertMgrFather.getInstance().onManagersCreated();
    }

    @Override
    public IFrag2MainAction createAction() {
        return new BaseKKFragmentAction(this);
    }

    /**
     * Returns a new listener on each call.
     */
    public RoomListener.OnTopLineClickListener getTopLineClickListener() {
        return new RoomListener.OnTopLineClickListener() {
            @Override
            public void onAnchorClick() {
                MeshowUtilActionEvent.sendClickEvent("300", "30002");
                // During a running match game the anchor tap asks to exit the game instead.
                if (matchGameManager != null && matchGameManager.isRunning()){
                    matchGameManager.showExitDialog();
                } else {
                    getAction().showAnchorInfo();
                }
            }

            @Override
            public void onRankClick() {
                MeshowUtilActionEvent.sendClickEvent("300", "30004");
                rankManager.showRankPop();
            }

            @Override
            public void onPanelClick() {
                MeshowUtilActionEvent.sendClickEvent("300", "30003");
                getAction().openRoomPanel(0, "");
            }
        };
    }

    /**
     * Logged in means not a visitor and a non-null token; then it returns false. Otherwise it
     * returns true, opening the login screen first when showErrorDialog is true.
     */
    public boolean checkRoomAvailable(boolean showErrorDialog) {
        if (!MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().getToken() != null) {
            return false;
        }
        if (showErrorDialog) {
            getAction().showLogin();
        }
        return true;
    }
  /**
   * Login snapshot that checkNeedReinit compares with the current token.
   */
  protected boolean loggedIn = !MeshowSetting.getInstance().isVisitor();
  /**
   * Room id at the last checkNeedReinit; it starts at 0.
   */
  private long lastRoomId;


  /**
   * Leaves a 2 dp gap: at a density of 3 a keyboard of 800 px gives a layout height of 794; the
   * emoji panel gets the full 800.
   */
  public void setEmoLayoutHeight(int height) {
    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    // leave a 2dp gap
    layoutParams.height = height - (int) (Global.density * 2.0F);
    contentView.setLayoutParams(layoutParams);
    mucEmoManager.setEmoHeight(height);
  }

  protected BaseTopLineManager createTopLineManager(View topLine) {
    // The default top line uses BaseTopLineView with the click listener from
    // getTopLineClickListener.
    return new BaseTopLineManager<BaseTopLineView>(topLine, getTopLineClickListener()) {
      @Override protected BaseTopLineView createView() {
        return new BaseTopLineView();
      }
    };
  }

  protected void updatePkRankSituation(long anchorId, int isTop3) {
    if (pkRankBattleManager != null) {
      pkRankBattleManager.updateSituation(anchorId, isTop3);
    }
  }

  private void setActorLevel(int level) {
    // roomInfo must be loaded here; there is no null check.
    roomInfo.actorLevel = level;
  }

  protected void notifyRoomInfoManager(long actorId) {
    // The value goes to the info bar's updateUserState when the manager exists.
    KKNullCheck.ifPresent(roomInfoManager, manager -> manager.updateUserState(actorId));
  }

  @Override
  public void onSystemUiVisibility(boolean isShowing) {
    Log.debug("hsw", "onSystemUiVisibility " + isShowing);
  }

  /**
   * 显示设置管理员弹框
   *
   * @param message
   */
  protected Dialog showSetAdminDialog(final String message) {
    // The message is sent only when the user confirms; the dialog is returned so callers can keep
    // it.
    Dialog dialog = new KKDialog.Builder(getRoomActivity()).setMessage(
        R.string.kk_set_admin_dlg_content).setPositiveButton(R.string.kk_sure,
        dialog1 -> getAction().sendMessage(message)).create();
    dialog.show();
    return dialog;
  }


  /**
   * The family screen is found by class name at run time; the id is narrowed to int for the
   * bundle, and a missing class is printed and ignored.
   */
  private void openFamilyInfo(long familyId) {
    Intent intent;
    try {
      intent = new Intent(getRoomActivity(),
          Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
      Bundle bundle = new Bundle();
      bundle.putInt("familyId", (int) familyId);
      intent.putExtras(bundle);
      startActivity(intent);
    }catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

  }

  /**
   * Skipped for a null change, a finishing activity, or a change that points at this room's own
   * owner.
   */
  private void showProgramChangeDialog(final ProgRoomChangeParser changeParser) {
    if (changeParser == null) return;
    if (getRoomActivity().isFinishing()) return;
    if (roomInfo != null && changeParser.actorId == roomInfo.getUserId()) {
      // 如果主播等于自己转播的频道，忽略这次转播
      return;
    }
    if (activeDialog == null) {
      activeDialog = new Dialog(getRoomActivity(), R.style.Theme_KKDialog);
    }
    activeDialog.setCanceledOnTouchOutside(false);
    activeDialog.setCancelable(false);
    if (pendingView == null) {
      pendingView = LayoutInflater.from(getRoomActivity().getBaseContext())
          .inflate(R.layout.kk_room_goto_program_dialog, null);
    }
    final CircleImageView mAnchorImage = (CircleImageView) pendingView.findViewById(R.id.anchor_head);
    final TextView userName = (TextView) pendingView.findViewById(R.id.anchor_name);
    final TextView programRoom = (TextView) pendingView.findViewById(R.id.program_room);
    final TextView mLeaveBtn = (TextView) pendingView.findViewById(R.id.leave_btn);
    final TextView mGotoBtn = (TextView) pendingView.findViewById(R.id.goto_btn);
    String roomName = changeParser.roomName;
    if (roomName != null) {
      programRoom.setText(Html.fromHtml(getString(R.string.kk_room_goto_program_room, roomName)));
    }
    if (roomInfo != null) {
      // Sex 1 uses the male placeholder and any other value the female one.
      int defaultImg = (roomInfo.getSex() == 1 ? R.drawable.kk_head_avatar_men
          : R.drawable.kk_head_avatar_women);
      mAnchorImage.setImageResource(defaultImg);
      Glide.with(getContext().getApplicationContext()).load(roomInfo.getPortrait128Url()).asBitmap()
          .placeholder(defaultImg).into(mAnchorImage);
      userName.setText(roomInfo.getNickName());
    }
    mLeaveBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Leave exits the room; go enters the program room with the talent entry source. Both
        // close the dialog and log a click.
        getAction().exitRoom();
        activeDialog.dismiss();
        MeshowUtilActionEvent.sendClickEvent("314", "31402");
      }
    });

    mGotoBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        Util.enterRoom(getRoomActivity(), changeParser.actorId, changeParser.roomId, changeParser.roomSource,
            changeParser.screenType, Util.getEnterFrom((String) null, "Room.talent"));
        activeDialog.dismiss();
        MeshowUtilActionEvent.sendClickEvent("314", "31401");

      }
    });
    activeDialog.setContentView(pendingView);
    activeDialog.show();
  }

  protected View findChildView(int resId) {
    // rootView must exist, so this works only after createContentView.
    return rootView.findViewById(resId);
  }

  /**
   * 关注用户
   *
   */
  public void followUser(final Long userId) {
    // Following needs a logged-in user; onResponse handles FollowParser replies under type
    // 10003001.
    if (isRoomAvailable()) {
      return;
    }
    HttpTaskManager.getInstance().execute(new FollowReq(getRoomActivity(), userId, getRoomId()));
  }

  /**
   * 取消关注
   *
   */
  public void cancelFollowUser(final Long userId) {
    // Unlike followUser, no login check is made here.
    HttpTaskManager.getInstance().execute(new CancelFollowReq(getRoomActivity(), userId));
  }

  protected void queryRoomUser(long actId, boolean isManager) {
    // The user is queried over the socket and the card is shown on the UI thread.
    SocketGetRoomInfoManager.queryUser(new SocketGetRoomInfoManager.QueryUser(actId), member -> runOnMainThread(() -> showUserCardWithFlag(member, isManager)));
  }


  protected void showRoomEndPlayer(String roomEndPlayer, String extraRoomInfo) {
    if (endPlayerManager != null) {
      // Only the first argument reaches the manager.
      endPlayerManager.showEndPlayer(roomEndPlayer);
    }
  }


  @Override
  public void release() {
    super.release();
    // The handler is used without a null check here.
    handler.removeCallbacksAndMessages(null);
    MeshowVertMgrFather.getInstance().release();
  }


  @Override
  public void onSurfaceViewChanged(int screenWidth, final int height) {
    Log.debug("hsw", "onSurfaceViewChanged at onViewCreated= " + isViewCreated());
    final int width = screenWidth;
    final double min = 0.7;
    // On a 1080 × 2340 screen with a video width of 1080, the limit is 2340 × 0.7 = 1638: a height
    // of 1920 is full screen, 608 is not.
    if (height > (width * Global.screenHeight / Global.screenWidth) * min) {
      isFullScreen = true;
    } else {
      isFullScreen = false;
    }
    if (getSurfaceView() != null) {
      lastStatus = ((RelativeLayout.LayoutParams) getSurfaceView().getLayoutParams()).topMargin;
    } else {
      lastStatus = getVideoTop();
    }
    if (isFullScreen) {
      bottomMargin = 0;
    } else {
      // With a screen height of 2340, a video of 608 at top 200 and a status bar of 80, this gives
      // 2340 - 608 - 200 - 80 = 1452.
      bottomMargin = Global.screenHeight - height - lastStatus - Global.statusBarHeight;
    }
    Log.debug("hsw", "onSurfaceViewChanged isFull=" + isFullScreen + ",top=" + lastStatus + ",bottom=" + bottomMargin + ",h=" + height + ",w=" + width);

    // Runs on the next handler turn, after the current layout pass.
    runDelayed(() -> {
      rightMenuManager.setMenus(getRightMenus());
      Log.debug("hsw", "0124=== show Video onSurfaceViewChanged");
      MeshowVertMgrFather.getInstance().onSurfaceViewChanged(width, height);
      // At a density of 3 on that screen, with a 150 px bottom bar: 2340 - 249 - 810 - 150 - 80 =
      // 1051.
      int chatLayoutY = Global.screenHeight - Util.dip2px(83F) - Global.screenWidth * 3 / 4 - (bottomLineManager.getBottomLayoutHeight() == 0 ? Util.dip2px(getRoomActivity(), 50F) : bottomLineManager.getBottomLayoutHeight()) - Global.statusBarHeight;

      // When space is left below the video, the chat fills it minus the bottom bar; otherwise the
      // fixed layout above is used.
      if (bottomMargin > 0) {
        int y2 = bottomMargin - (bottomLineManager.getBottomLayoutHeight() == 0 ?  Util.dip2px(getRoomActivity(), 50F) : bottomLineManager.getBottomLayoutHeight());
        chatViewManager.setChatHeight(y2);
      } else {
        chatViewManager.setChatHeight(chatLayoutY);
      }
      videoCoverLayerManager.updateLayout(width, height, lastStatus);
    }, 0);

  }

  @Override
  public boolean onBackPressed(boolean isPressBackKey) {
    // A showing match game panel takes the back press first; the hub decides otherwise.
    if(null != matchGameManager && matchGameManager.isShowing()){
      matchGameManager.dismiss();
      return true;
    }
    return MeshowVertMgrFather.getInstance().onBackPressed(isPressBackKey);
  }

  @Override
  public void onNewIntent(Intent intent, boolean reinit) {
    if (reinit) {
      checkNeedReinit(intent);
    }
    Log.debug("hsw", "onNewIntent() reinit = " + reinit);
    // roomInfo is cleared, so deferred socket work waits for the next onRoomLoaded.
    roomInfo = null;
    MeshowVertMgrFather.getInstance().onNewIntent();
    refreshMsgFilter();
  }

  /**
   * Returns true when the login state changed or the room id differs since the last call. A login
   * change in the same room also refreshes the room. Logging in inside room 100 therefore
   * refreshes and returns true.
   */
  public boolean checkNeedReinit(Intent intent) {
    // login state changed since the last check
    boolean loginChanged = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken()) != loggedIn;
    if (!loginChanged && getRoomId() == lastRoomId) {
      return false;
    }
    if (loginChanged && getRoomId() == lastRoomId) {
      getAction().refreshRoom();
    }
    lastRoomId = getRoomId();
    loggedIn = !TextUtils.isEmpty(MeshowSetting.getInstance().getToken());
    return true;
  }

  @Override
  public void onRechargeResult(Object result, long amount, boolean success) {
    rechargeManager.onRechargeResult(result, amount, success);
  }


  @Override
  public void onKeyboardHidden() {
    if (!chatEnabled) {
      return;
    }
    // If the gift panel is open, the keyboard space is hidden and only the gift manager reacts.
    chatEnabled = false;
    if (giftManager!= null && giftManager.isPanelShowing()) {
      contentView.setVisibility(View.GONE);
      giftManager.onKeyboardHidden();
      return;
    }
    Log.debug("hsw", "onKeyboardHide");
    // The deferred step hides the keyboard space, restores the room state, tells the hub and shows
    // the cleanable cover layer again.
    keyboardHideAction = new IAction() {
      @Override public void invoke() {
        contentView.setVisibility(View.GONE);
        enterRoomState();
        MeshowVertMgrFather.getInstance().onKeyboardHide();
        if (rootView != null && rootView.findViewById(R.id.video_cover_layer_cleanable) != null) {
          rootView.findViewById(R.id.video_cover_layer_cleanable).setVisibility(View.VISIBLE);
        }
        keyboardHideAction = null;
      }
    };
    // While the input panel is still showing, the step is kept for handleBackPress instead of
    // running now.
    if (chatViewManager != null && chatViewManager.getInputPanel() != null) {
      if (chatViewManager.getInputPanel().isShowing()) {
        return;
      }
    }

    keyboardHideAction.invoke();
  }


  @Override
  public void onKeyboardShow() {
    MeshowVertMgrFather.getInstance().onKeyboardShow();
  }



  /**
   * Closes any showing nickname dialog, then builds a new one that cannot be cancelled. Confirm
   * sends a profile update with the new name and current sex and city, answered by type 10005002
   * in onResponse; cancel sends result code 1.
   */
  private void showNicknameModifyDialog(final Bundle infoBundle) {
    if (infoBundle == null || getRoomActivity().isFinishing()) return;

    if (this.buyVipDialogBuilder != null) {
      if (this.buyVipDialogBuilder.isShowing()) {
        this.buyVipDialogBuilder.dismiss();
      }
    }
    this.buyVipDialogBuilder = new BuyVipDialog.Builder(getRoomActivity());
    this.buyVipDialogBuilder.setTitle(R.string.kk_room_invited_modify_nick_title);
    this.buyVipDialogBuilder.setMessage(buildNicknameChangeText(infoBundle));
    this.buyVipDialogBuilder.setPositiveButton(R.string.kk_room_invited_modify_nick_sure,
        (dialog, which) -> {
          UserProfile profile = new UserProfile();
          profile.setNickName(infoBundle.getString("newNickname"));
          profile.setSex(MeshowSetting.getInstance().getSex());
          profile.setCityId(MeshowSetting.getInstance().getCityId());
          HttpTaskManager.getInstance().execute(new UpdateProfileReq(profile));
          progressDialog.setMessage(getString(R.string.kk_modifying_nickname));
          progressDialog.show();
          dialog.dismiss();
        });
    this.buyVipDialogBuilder.setNegativeButton(R.string.kk_room_invited_buy_cancel,
        (dialog, which) -> {
          dialog.dismiss();
          getAction().sendMessage(MeshowSocketMessagFormer.formResultMessage(10010318, 1, 0L, ""));
        });
    this.buyVipDialogBuilder.setCancelable(false);
    this.buyVipDialogBuilder.create().show();
  }

  public void showUserInfoWithFlag(final long actorId, boolean isShowAdminDialog) {
    // A tap while the keyboard is up only closes it; the user's own card opens without a query.
    if (hideKeyboardIfShown()) return;
    if (MeshowSetting.getInstance().getUserId() == actorId) {
      showUserCardWithFlag(MeshowSetting.getInstance().getUserProfile(), false);
    } else {
      queryRoomUser(actorId, isShowAdminDialog);
    }
  }

  public void showUserInfo(final long actorId) {
    if (hideKeyboardIfShown()) return;
    if (MeshowSetting.getInstance().getUserId() == actorId) {
      showUserCardWithFlag(MeshowSetting.getInstance().getUserProfile(), false);
    }else {
      queryRoomUser(actorId, false);
    }
  }

  public void showUserHomepage(long userId, int sex) {
    Util.openUserSpace(getRoomActivity(), userId, false, true, sex, null);
  }

  /**
   * The click event is logged before the null check, so a null profile still logs it.
   */
  public void showUserCard(UserProfile userProfile){
    MeshowUtilActionEvent.sendClickEvent("300", "30011");
    if (userProfile == null) return;
    if (userProfile.getUserId() ==  getRoomId()) {
      nameCardPopManager.showNameCard(userProfile, isAnchorRoom,false);
    } else {
      nameCardPopManager.showNameCard(userProfile, isAnchorRoom,false);
    }
  }

  /**
   * The profile must not be null here.
   */
  public void showUserCardWithFlag(UserProfile userProfile, boolean isShowAdminDialog){
    MeshowUtilActionEvent.sendClickEvent("300", "30011");
    if (userProfile.getUserId() == getRoomId()) {
      nameCardPopManager.showNameCard(userProfile, isAnchorRoom,isShowAdminDialog);
    } else {
      nameCardPopManager.showNameCard(userProfile, isAnchorRoom,isShowAdminDialog);
    }
  }


  /**
   * Runs inline on the UI thread; from other threads it posts to the handler, and once the handler
   * is gone the runnable is dropped.
   */
  protected void runOnMainThread(Runnable runnable) {
    if (Util.isUiThread()) {
      runnable.run();
    } else {
      KKNullCheck.ifPresent(handler, handler -> handler.post(runnable));
    }
  }

  protected void runDelayed(Runnable runnable, int delay) {
    // Does nothing after onDestroy has cleared the handler.
    KKNullCheck.ifPresent(handler, handler -> handler.postDelayed(runnable, delay));
  }

  protected void refreshRightMenuAfterLoad(RoomNode room, Bitmap bitmap) {
    if (rightMenuManager != null) {
      rightMenuManager.refreshMoreMenu();
    }
  }

  protected void refreshRightMenu(RoomNode room, Bitmap bitmap) {
    if (rightMenuManager != null) {
      rightMenuManager.refreshMoreMenu();
    }
  }


  @Override
  public void updateMenuState(int menuId, boolean follow, long actorId, int position) {
    // Stored before the base class handles the change, so hasPendingState sees the new id.
    this.menuIndex = menuId;
    super.updateMenuState(menuId, follow, actorId, position);
  }



  /**
   * Normal rich-up gifts send one gift to the given user with its message and log the gift id;
   * blessings add a chat line when the chat view exists; anything else, or null, is ignored.
   */
  protected void sendRichUpGift(BaseRichUpGift richUpGift) {
    Log.info(TAG, "sendRichUpdateGift gift = " + richUpGift);
    if (richUpGift == null) {
      return;
    }
    if (richUpGift instanceof RichUpNormalGift) {
      final Gift gift = ((RichUpNormalGift) richUpGift).getGift();
      RoomMember sender = new RoomMember(richUpGift.getUserId(), richUpGift.getNickname());
      giftManager.sendGift(gift, sender, 1, richUpGift.getContent());
      if (gift != null) {
        MeshowUtilActionEvent.sendValueEvent("300", "30041",
            new String[]{"celebrate_id", String.valueOf(gift.getId())});
      }
    } else if (richUpGift instanceof RichUpBlessingGift && chatViewManager != null) {
      chatViewManager.addBlessingMessage(richUpGift.getContent(), richUpGift.getNickname(), richUpGift.getExtra());
      MeshowUtilActionEvent.sendValueEvent("300", "30041",
              new String[]{"celebrate_id", "blessing"});
    }
  }

  protected void sendGiftToRoom(long giftId, String giftUrl, String giftType, int giftGroup) {
    // The rank and gift panels close before the gift manager sends.
    getMenuClickListener().onPanelClosed();
    giftManager.sendGiftToRoom(giftId, giftUrl, giftType, giftGroup);
  }

  protected BaseRoomInfoManager createRoomInfoManager(View view, RoomListener.RoomInfoClick roomInfoClick, final Context context) {
    return new BaseRoomInfoManager(view,roomInfoClick,context) {
      private KtvTipDialog ktvTipDialog;

      @Override
      public void setRoomInfo(RoomInfo roomInfo) {
        super.setRoomInfo(roomInfo);
        // Room source 32 shows the tip dialog on the UI thread, reusing the same dialog and
        // skipping it while it shows.
        if (roomInfo != null && roomInfo.getRoomSource() == 32) {
          runOnMainThread(() -> {
            if (ktvTipDialog == null) {
              ktvTipDialog = new KtvTipDialog(context);
            }
            if (!ktvTipDialog.isShowing()) {
              ktvTipDialog.show();
            }
          });
        }
      }

      @Override
      protected IRoomInfoView createView() {
        return new MeshowRoomInfoView();
      }
    };
  }

  @Override
  protected ShareTypePop createSharePop(int shareAction) {
    // these room types keep the default share pop
    if (getRoomSource() != 8 &&
        getRoomSource() != 6856 &&
        getRoomSource() != 14 &&
        getRoomSource() != 17 &&
        getRoomSource() != 26 &&
        getRoomSource() != 29
        ) {
      // When the room has goods, sharing uses the live-buy pop instead.
      if (goodsShelvesManager != null && goodsShelvesManager.hasGoods()) {
        MeshowUtilActionEvent.sendClickEvent("300", "30046");
        return new LiveBuyShareTypePop(getRoomActivity(), getRoomOwner(), 4);
      }
    }
    return super.createSharePop(shareAction);
  }
    /**
     * Replies from HTTP and app messages. AppMsgParser messages are dispatched by type; the other
     * branch handles follow, unfollow, nickname update and invite purchase replies.
     */
    @Override
    public void onResponse(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser) {
            AppMsgParser appMsgParser = (AppMsgParser) parser;
            switch (parser.getMsgType()) {
                case -82://聊天消息
                    if(chatViewManager != null){
                        // Without a bound phone only a hint shows; otherwise the panels close and
                        // the checked chat opens 100 ms later.
                        if(Util.needBindPhone()) {
                            Util.showToast(getRoomActivity(), R.string.kk_chat_check_phone_hint);
                        }else {
                            runDelayed(() -> {
                                getMenuClickListener().onPanelClosed();
                                chatViewManager.onChatChecked(((AppMsgParser) parser).getStringParam());
                                chatCheckPassed = true;
                            }, 100);
                            return;
                        }
                    }
                    break;
                // Types -65495 and 40000025 both refresh and then exit the room.
                case -65495:
                    ((IFrag2MainAction)getAction()).refreshRoom();
                    getAction().exitRoom();
                    break;
                case -65418:
                    MeshowVertMgrFather.getInstance().notifyLiveNotice((int) appMsgParser.getLongParam());
                    break;
                case -11: {//充值信息
                    int type = appMsgParser.getIntParam();
                    long userId = 0;
                    int actionId = 0;
                    // For type 2 the string parameter is read as a user id: "12345" gives 12345,
                    // while "abc" is logged and leaves 0.
                    if (type == 2) {// H5页面充值
                        String roomId = appMsgParser.getStringParam();
                        if (!TextUtils.isEmpty(roomId)) {
                            try {
                                userId = Long.parseLong(roomId);
                            } catch (Exception e) {
                                Log.info(TAG, "web strRoomId=" + roomId);
                            }
                        }
                        actionId = (int) appMsgParser.getLongParam();
                        // giftManager and rechargeManager are used here without null checks, so
                        // they must already be set.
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
                        // 0 hides the gift player; any other value shows it with the screen
                        // height.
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
                        // otherwise, and the exception leaves onResponse.
                        int userId = Integer.valueOf(appMsgParser.getStringParam());
                        giftManager.setSelectedGift(userId, appMsgParser.getIntParam());
                    }
                    break;
                case -65406:
                    // The recharge entry on the bottom line is refreshed after the first-charge
                    // state changes.
                    firstChargeManager.setFirstChargeState(appMsgParser.getIntParam());
                    bottomLineManager.refreshRechargeEntry();
                    break;
                case -65417:
                    if(isFragmentActive() && richLevelUpdateManager != null){
                        IMUserLevelUpdateRedEvelopeModel updateRedEvelopeModel =
                                (IMUserLevelUpdateRedEvelopeModel) appMsgParser.getObjectParam();
                        richLevelUpdateManager.showLevelUpdate(updateRedEvelopeModel);
                    }
                    break;
                case 2043:
                    runOnMainThread(() -> {
                        // Only a long parameter of 1 updates the hub, refreshes the room and
                        // refreshes the menu.
                        if (appMsgParser.getLongParam() == 1L) {
                            MeshowVertMgrFather.getInstance()
                                    .updateRoomState(appMsgParser.getLongParam(), appMsgParser.getIntParam(), null);
                            if (getAction() != null) {
                                ((IFrag2MainAction) getAction()).refreshRoom();
                            }
                            if (rightMenuManager != null) {
                                rightMenuManager.refreshMoreMenu();
                            }
                        }
                    });
                    break;
                case 10082:
                case 10083:
                case 10084:
                case 10085:
                case 10086:
                    // These types refresh the chat only when the reply has no error.
                    if (parser.getErrorCode() == 0L) {
                        chatViewManager.refreshChat();
                    }
                    break;
                case 40000025:
                    ((IFrag2MainAction)getAction()).refreshRoom();
                    getAction().exitRoom();
                    break;
                case 10091:
                    // Balance messages refresh the invite dialog only while it shows.
                    if (invitedDialog != null && invitedDialogView != null && invitedDialog.isShowing()) {
                        refreshInvitedVipDialog();
                    }
                    break;
                case 10005030:
                    String str = appMsgParser.getStringParam();
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            if(invitedDialog != null && invitedDialogView != null && invitedDialog.isShowing()) {
                                // The stored balance only goes up: 500 with "800" becomes 800,
                                // while 500 with "300" stays 500.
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
            // A successful follow updates the hub, toasts while active and requests the name card
            // so a followed actor adds a chat line.
            if (parser.getMsgType() == 10003001) {//关注
                if (parser.isSuccess()) {
                    MeshowVertMgrFather.getInstance()
                            .setFollowState(true, ((FollowParser) parser).getUserId());
                    if (isFragmentActive()) {
                        Util.showToast(R.string.kk_follow_success);
                    }
                    long currentActorId = ((FollowParser)parser).getUserId();
                    requestNameCard(getContext(), currentActorId);
                    if (!MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().isAutoFollowOn()) {
                        return;
                    }
                }
            } else if (parser.getMsgType() == 10003002) {
                //取消关注
                if (parser.isSuccess()) {
                    MeshowVertMgrFather.getInstance()
                            .setFollowState(false, ((CancelFollowParser) parser).getUserId());

                    if (isFragmentActive()) {
                        Util.showToast(getRoomActivity(), R.string.kk_cancel_follow_success);
                    }
                }
            } else if (parser.getMsgType() == 10005002) {
                if(isFragmentActive()) {
                    // Nickname update reply: the loading dialog closes; error 0 or 30001047
                    // reports result 2 and refreshes the room 500 ms later, any other error
                    // reports result 3.
                    if (!Util.canShowDialog(getActivity())) {
                        return;
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (parser.getErrorCode() == 0L || parser.getErrorCode() == 30001047L) {
                        ((IFrag2MainAction)getAction()).sendMessage(MeshowSocketMessagFormer
                                .formResultMessage(10010318, 2, 0L, ""));

                        if (handler != null) {
                            runDelayed(() -> {
                                if (getAction() != null) {
                                    ((IFrag2MainAction)getAction()).refreshRoom();
                                }
                            }, 500);
                        }
                    } else {
                        ((IFrag2MainAction)getAction()).sendMessage(MeshowSocketMessagFormer
                                .formResultMessage(10010318, 3, 0L, ""));
                    }
                }
            }else if (parser.getMsgType() == 10005010) {
                // Invite purchase reply: success reports result 2, refreshes the emoji set and the
                // invite view and refreshes the room 500 ms later; failure reports result 3 with a
                // toast picked by its error code.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (parser.getErrorCode() == 0L) {
                    ((IFrag2MainAction)getAction()).sendMessage(MeshowSocketMessagFormer
                            .formResultMessage(10010315, 2, invitedProp.getPropId(), invitedProp.getPropName()));
                    Util.showToast(R.string.kk_room_be_invited_vip_success);
                    mucEmoManager.reset();
                    chatViewManager.getInviteView().dismiss();
                    mucEmoManager.refresh();


                    if (handler != null) {
                        runDelayed(() -> {
                            if (getAction() != null) {
                                ((IFrag2MainAction)getAction()).refreshRoom();
                            }
                        }, 500);
                    }
                } else {
                    ((IFrag2MainAction)getAction()).sendMessage(MeshowSocketMessagFormer
                            .formResultMessage(10010315, 3, invitedProp.getPropId(), invitedProp.getPropName()));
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

    /**
     * For old name "A" and new name "B" the text is old label, A, a line break, new label, B; only
     * the trailing B is colored. SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end take the
     * color.
     */
    private CharSequence buildNicknameChangeText(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        String spanText;
        spanText = getString(R.string.kk_room_invited_modify_nick_old) + bundle.getString("oldNickname") + "\n" + getString(R.string.kk_room_invited_modify_nick_new);
        String newNick = bundle.getString("newNickname");
        SpannableStringBuilder content = new SpannableStringBuilder(spanText + newNick);
        try {
            content.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.kk_ffb300)),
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

    /**
     * Called from initManagers before the other managers.
     */
    protected abstract T createConfigManager();

    /**
     * Called once from onCreateView; its result becomes rootView.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected void initData() {
    }

    /**
     * Hook for links of type 2 in urlClickListener.
     */
    protected void onRoomEnterReady() {
    }

    /**
     * Hook called when the newbie guide shows.
     */
    protected void onRoomPrepared() {
    }

    /**
     * Hook for the bottom bar's close button.
     */
    protected void onRoomLeaving() {
    }

    @Override
    public void onShowStateChanged(boolean isShow) {
    }

    @Override
    public void onTypeChanged(int type) {
    }

    /** Sets the window up and makes the room's managers; a room kind adds its own around it. */
    @Override
    protected void initViews() {
        setupWindowAndManagers();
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
        // Returns 0 because the content comes from createContentView.
        return 0;
    }

    /**
     * Hook called when the audience list asks for a refresh.
     */
    protected void onRoomInfoReady(){}

    protected VideoCoverLayerManager.VideoCoverChangeListener createCoverChangeListener() {
        return null;
    }

    /** The button that turns the room; a vertical room has none. */
    protected View getOrientationView() {
        return null;
    }

    /** The panel that holds the turn button; a vertical room has none. */
    protected View getOrientationPanel() {
        return null;
    }

    // Returns true to let the action go on
    protected boolean interceptRoomAction(int type, long userId, String name, boolean flag, String extra) {
        // The default returns true, so memMenuClickListener dismisses popStack before each action.
        return true;
    }

    /**
     * Called last in getRightMenus, after all built-in entries.
     */
    public void onPrepareRightMenu(final BaseRightMenuManager.RightMenuBuilder builder) {

    }

    /**
     * Called right after the share entry, before the toggles.
     */
    public void onBuildRightMenu(final BaseRightMenuManager.RightMenuBuilder builder) {

    }

    @Override
    public void onRoomSwitch(long actorId, int newLevel, int oldLevel, int liveState) {
        super.onRoomSwitch(actorId, newLevel, oldLevel, liveState);
        // Enters the actor's room with this room's source, recording the entry as from and
        // sub-from joined by an underscore.
        Util.enterRoom(getRoomActivity(), actorId, actorId, getRoomSource(), liveState,
                CountForm.getInstance().getFrom() + "_" + CountForm.getInstance().getSubFrom());
    }

    private void requestNameCard(Context context, long currentActorId) {
        // After a follow, an actor's name card adds a follow line in chat; other replies are
        // ignored.
        HttpTaskManager.getInstance().addTask(new ViewNameCardReq(context, currentActorId, false, parser -> {
            if (parser.isSuccess()) {
                UserProfile userProfile = parser.getNameCard();
                if (userProfile != null && userProfile.isActor()) {
                    chatViewManager.onFollowActor(currentActorId);
                }
            }
        }));
    }

    /** Asks for the rich-level update of the history id and offers to send its blessing. */
    private void requestUserLevelHist(long userLevelHistId) {
        HttpTaskManager.getInstance().addTask(new GetUserLevelHistReq(getRoomActivity(), userLevelHistId, parser -> {
            // Shown only on success while the fragment is active and the manager exists.
            if (parser.isSuccess() && isFragmentActive() && richLevelUpdateManager != null) {
                richLevelUpdateManager.showLevelUpdate(parser.getValue());
            }
        }));
    }

    /** A tip of the room socket, with its title, in a dialog. */
    private void showRoomTip(String title, String content) {
        // Shown only while the fragment is active, with a single button and no action.
        if (isFragmentActive()) {
            new KKDialog.Builder(getRoomActivity()).setTitle(title).setMessage(content)
                    .setPositiveButton(R.string.kk_know, null).setSingleButton().create().show();
        }
    }
}
