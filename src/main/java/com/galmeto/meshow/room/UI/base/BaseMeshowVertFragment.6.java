package com.galmeto.meshow.room.UI.base;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.compservice.matchgame.bean.MatchGameStateBean;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.NormalMarqueeItem;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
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
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.RoomActivityManager;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.AlterRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.BalloonManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BringGoodsManager;
import com.galmeto.meshow.room.UI.vert.mgr.ChatViewManager;
import com.galmeto.meshow.room.UI.vert.mgr.CouponTipManager;
import com.galmeto.meshow.room.UI.vert.mgr.ExpressionRainManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowPasterManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather;
import com.galmeto.meshow.room.UI.vert.mgr.MovieOrderListManager;
import com.galmeto.meshow.room.UI.vert.mgr.NobilityManager;
import com.galmeto.meshow.room.UI.vert.mgr.ProtectAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAlphaVideoManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomBoxPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCarManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomEndPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomErrorManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftPlayerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomH5DialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMatchGameManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomShareAnimManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSvgaManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomToastAndDialogManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVoteManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftGuideManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertMucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomBannerWebManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.modifier.GiftWinSvgaModifier;
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageRoomInspector;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.meshow.room.newbietask.GiftSwitchGuideManager;
import com.galmeto.meshow.room.newbietask.NewbieTaskManger;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.socket.BaseMeshowMessageInListener;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.room.struct.RedPacket;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.room.util.Apparition;
import com.galmeto.meshow.struct.BoxWinGiftItem;
import com.galmeto.meshow.struct.BoxWinResult;
import com.galmeto.meshow.struct.ExpressionRainBean;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.H5DialogInfo;
import com.galmeto.meshow.struct.NobilityAniBean;
import com.galmeto.meshow.struct.RoomActivityBean;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This is the base for vertical room fragments. It holds the room's UI managers and builds the
 * socket listener that sends each room message to them. Where a callback touches views, the work
 * is posted with runOnMainThread; other callbacks call their manager directly on the thread that
 * delivers the message.
 */
public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
    implements BaseActivity.KeyboardListener, IHttpCallback {
    private final static String TAG = BaseMeshowVertFragment.class.getSimpleName();


    /**
     * This is the last prop received through onInvitedProp, and it may be null.
     */
    private InvitedProp invitedProp;


    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////管理器部分////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    /**********************************管理器部分开始****************************************************/
    protected VertRoomGiftManager giftManager;
    protected RunwayManager runwayManager;//跑道
    protected MoneyDanmuManager moneyDanmuManager;
    protected ProtectAnimManager protectAnimManager;
    protected MeshowPasterManager pasterManager;//贴片管理器
    protected RedPacketManager redPacketManager;
    protected RoomErrorManager errorManager;
    protected RoomAudienceManager audienceManager;
    protected RoomGiftPlayerManager giftPlayerManager;
    protected VertRoomBannerWebManager bannerWebManager;
    protected RoomRankManager rankManager;
    protected RoomEndPlayerManager endPlayerManager;
    protected RoomBoxPopManager boxPopManager;

    protected NewbieTaskManger newbieTaskManager;
    private long lastClickTime;

    private NobilityManager nobilityManager;
    private VertMucEmoManager mucEmoManager;
    protected RoomH5DialogManager h5DialogManager;
    SendGiftGuideManager sendGiftGuideManager;
    protected BaseTopLineManager topLineManager;
    protected BalloonManager balloonManager;
    RoomSvgaManager svgaManager;
    private H5GameManager h5GameManager;
    protected RoomAlphaVideoManager alphaVideoManager;
    protected RoomActivityManager activityManager;
    RoomToastAndDialogManager toastAndDialogManager;
    protected RoomMessageListener messageListener;


    protected RoomMatchGameManager matchGameManager;



    private ExpressionRainManager expressionRainManager;
    private RoomShareAnimManager shareAnimManager;
    protected RichLevelUpdateManager richLevelUpdateManager;

    protected int bottomMargin;
    protected CouponTipManager couponTipManager;
    protected RoomInfo roomInfo;
    protected RoomGiftRankManager giftRankManager;
    protected MovieOrderListManager movieOrderListManager;
    protected RoomGiftRecordManager giftRecordManager;
    private RoomWelfareLotteryManager welfareLotteryManager;
    private RoomVoteManager voteManager;
    protected BuyVipDialog.Builder buyVipDialogBuilder;
    protected IChatMessage.ChatClickListener chatClickListener;

    private BringGoodsManager bringGoodsManager;
    protected BaseRoomInfoManager roomInfoManager;
    protected ChatViewManager chatViewManager;
    protected RoomCarManager carManager;

    /**
     * When true, the next socket connect rebuilds the rank manager and then clears this flag.
     */
    private boolean isAnchorLive;

    /**
     * This holds work that arrived while roomInfo was still null. Each callback shown here removes
     * itself after it runs.
     */
    List<Callback0> pendingCallbacks = new ArrayList<>();

    /**
     * A Handler built with no Looper binds to the Looper of the thread that constructs the
     * fragment.
     */
    protected Handler handler = new Handler();
    /**
     * This is updated from member-enter and anchor-state messages about the current user.
     */
    protected boolean isAnchorRoom = false;

    @Override
    public RoomMessageListener getRoomMessageListener() {
        // The listener is built once, on first request, and the same instance is returned after
        // that.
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
                    Log.d(TAG, "llll vert fragment onPublicHistoryMessage");
                    chatViewManager.addHistoryMessages(list, getRoomId());
                }

                @Override
                public void onPluginConflict(final int oldPlugin, final int newPlugin) {
                    // No message appears when there was no previous plugin (0) or when the plugin
                    // did not change.
                    if (oldPlugin != 0 && oldPlugin != newPlugin) {
                        runOnMainThread(() -> {
                            String newName = "";
                            // Plugins 1, 2 and 3 map to the kk_mic, kk_pk and kk_game strings. Any
                            // other value gives an empty name in the toast.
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
                    // This is a one-shot flag. It is cleared before posting, so further connects
                    // do not rebuild the rank manager again until it is set once more.
                    if (isAnchorLive) {
                        isAnchorLive = false;
                        runOnMainThread(() -> {
                            // The rank manager is replaced here, not reused, and then takes the
                            // current room mode.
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
                    topLineManager.updateMemberCount(type);
                }


                @Override
                public void onPublicMessage(MessageParser parser) {
                    final RoomMember fromUser = parser.getFromMember();
                    Log.d("llll", "member = " + fromUser);
                    // The chat list scrolls to the bottom when the sender is the current user,
                    // under the normal id or the stealth id.
                    if(fromUser !=null){
                        //当前用户
                        if (fromUser.getUserId() == CommonSetting.getInstance().getUserId() || fromUser.getUserId() == CommonSetting.getInstance().getStealthId() ){
                            chatViewManager.getChatListView().scrollToBottom();
                        }
                    }
                    chatViewManager.addPublicMessage(parser);
                    if (parser.isDanmu) {
                        // In landscape the danmu overlay is skipped, but the chat entry above is
                        // still added.
                        if (!isLandscape()) {
                            moneyDanmuManager.showDanmu(parser);
                        }
                    }
                    // The content is read before posting, so the expression-rain check uses this
                    // message's text on the main thread.
                    String content = parser.getContent();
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
                    // Only the current user's state changes isAnchorRoom. The audience entry is
                    // refreshed for any user id.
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
                    Log.i(TAG, "bug 3691 onActorRightBack");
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
                    topLineManager.updateMemberCount(parser.getMemberCount());
                    RoomMember member = parser.getMember();
                    // The value is 0 only when every condition holds: no VIP, rich level 0, actor
                    // level at most 1, no car, role type at most 1, not a special entry, and more
                    // than 10000 members. For example, such a member entering at count 10001 gives
                    // 0 and is skipped, while the same member at count 10000 gives 1 and is shown.
                    int isHideEnter = (member.getVip() <= 0 && member.getRichLevel() <= 0 &&
                            member.actorLevel <= 1 && parser.getCar() == null && member.roleType <= 1 &&
                            !parser.isSpecialEnter() && parser.getMemberCount() > 10000)
                            ? 0 : 1;
                    // A value of 0 skips both the enter message and the car animation. The
                    // anchor-role check and the audience and rank updates below still run for
                    // every entry.
                    if(isHideEnter !=0){
                        runOnMainThread(() -> {
                            chatViewManager.addEnterMessage(parser,chatClickListener);
                        });
                        if(parser.getCar()!=null){
                            carManager.playCar(parser.getMember(),parser.getCar().carId);
                        }
                    }
                    // Each time the user's own entry arrives, under either the user id or the
                    // stealth id, isAnchorRoom is recomputed. Role types 2, 4 and 10 set it to
                    // true and any other role sets it to false.
                    if (member.getUserId() == MeshowSetting.getInstance().getUserId() || member.getUserId() == MeshowSetting.getInstance().getStealthId()) {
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
                    topLineManager.updateMemberCount(parser.getMemberCount());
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
                    topLineManager.updateMemberCount(parser.getMemberCount());
                    rankManager.updateMemberList(parser);
                }

                @Override
                public void onGuestOut(GuestInOutParser parser) {
                    topLineManager.updateMemberCount(parser.getMemberCount());
                    audienceManager.onGuestOut(parser);
                }

                @Override
                public void onGuestIn(GuestInOutParser parser) {
                    topLineManager.updateMemberCount(parser.getMemberCount());
                    audienceManager.onGuestIn(parser);
                }

                @Override
                public void onRoomRank(RoomRankParser parser) {
                    rankManager.updateRank(parser);
                }

                @Override
                public void onRoomRankRefresh(final RoomRankRefreshParser parser) {
                    if (parser != null) {
                        // This is an anonymous class rather than a lambda so that this inside
                        // invoke() is the callback itself, which lets it remove its own entry from
                        // pendingCallbacks.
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
                                // Removal happens right after posting, not after the posted block
                                // has run. The posted block checks roomInfo again, so it can still
                                // do nothing if roomInfo is null at that point.
                                pendingCallbacks.remove(this);
                            }
                        };
                        // With no roomInfo yet the refresh is queued in pendingCallbacks.
                        // Otherwise it runs at once.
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

                    // voteManager receives the vote even when it is null. The banner is marked as
                    // vote-showing only for a non-null vote.
                    if (voteInfo != null && bannerWebManager != null) {
                        bannerWebManager.setVoteShowing(true);
                    }
                }

                @Override
                public void onDelayRedPacket(DelayRedPacket redPacket) {
                    // Red-packet events are dropped entirely while Apparition reports hidden, or
                    // when the manager or the handler is null.
                    if (!Apparition.isHidden() && redPacketManager != null && handler != null) {
                        runOnMainThread(() -> {
                            redPacketManager.addDelayRedPacket(redPacket);
                        });
                    }
                }

                @Override
                public void onDelayRedPacketEnd(DelayRedPacket redPacket) {
                    if (!Apparition.isHidden() && redPacketManager != null && handler != null) {
                        runOnMainThread(() -> {
                            redPacketManager.removeDelayRedPacket(redPacket);
                        });
                    }
                }

                @Override
                public void onRedPacketDetail(RedPacketDetailInfo info) {
                    if (!Apparition.isHidden() && redPacketManager != null && handler != null) {
                        runOnMainThread(() -> {
                            // When the fragment is not active, the detail is stored with addDetail
                            // instead of being shown.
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
                    if (!Apparition.isHidden() && redPacketManager != null && handler != null) {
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
                    if (handler != null && boxPopManager != null) {
                        runOnMainThread(() -> {
                            boxPopManager.updateBox(box);
                        });
                    }
                }

                @Override
                public void onBoxOpen(Box box) {
                    // boxPopManager is checked again inside the posted block because the field can
                    // change between posting and running. An expanded box is collapsed before
                    // reset, and then the new box is shown.
                    if (handler != null && boxPopManager != null) {
                        runOnMainThread(() -> {
                            if (boxPopManager != null) {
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
                    // Playback needs a positive count and a gift player. The recording message
                    // below is added to chat in every case.
                    if (giftRecordingParser.count > 0 && giftPlayerManager != null) {
                        GiftDataManager.getInstance().getGift(giftRecordingParser.giftId,giftItem -> {
                            // The last argument is the gift price minus one, cast to int. For
                            // example, a price of 100 passes 99.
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
                    // The actor level is stored after the chat message is added.
                    setActorLevel(parser.level);
                }

                @Override
                public void onLoveLevelUp(RoomLevelUpParser parser) {
                    chatViewManager.addLoveLevelUpMessage(parser);
                }

                @Override
                public void onRoomLogin(RoomLoginParser parser) {
                }

                @Override
                public void onRoomConfig(RoomConfigParser parser) {
                }

                @Override
                public void onRoomReset() {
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
                    // Java adds the two longs before joining the string. For example, 5 + 3 + "m"
                    // gives "8m", so the log shows the sum, not each balance.
                    Log.d("tag_balance", gameBalance + subGameBalance + "mmmmmmmmmmmmmmm");
                    // Preview rooms stop here, so the sub-game balance never reaches the room info
                    // manager.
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
                    // Type 4 adds a chat entry and shows the share animation on the calling
                    // thread. Type 5 only hides the animation, on the main thread, with no chat
                    // entry. Types 1, 2, 3 and 7 only add chat. Every other type is ignored.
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
                    // This runs before the instanceof test. If rankManager is still not an
                    // AlterRoomRankManager afterwards, the list update is dropped.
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
                        // The user state is refreshed only for type 1, and only when the rank
                        // entry belongs to the user held by the rank manager.
                        if (type == 1 && roomRank != null) {
                            UserProfile curUser = ((AlterRoomRankManager) rankManager).getCurrentUser();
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
                    // Only the first gift item's level drives the effects. Level above 0 plays the
                    // SVGA effect when an effect URL is present, and level above 1 also plays the
                    // animation view. The chat message is added for any non-empty list, whatever
                    // the level.
                    if (boxWinResult == null) {
                        return;
                    }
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
                        // There is one gift lookup per effect, and each combo plays from its own
                        // callback. The code does not depend on the order in which those callbacks
                        // return.
                        for(int i =0 ; i<animationSet.effects.size();i ++){
                            ComboGiftAnimationParser.ComboGiftAnimationItem item= animationSet.effects.get(i);
                            GiftDataManager.getInstance().getGift(item.id, giftItem -> {
                                giftPlayerManager.playComboGift(1,lastClickTime,false,item.id,giftItem.getLuxury(), giftItem.getPlayUrl(), item.price);
                            });
                        }
                    }
                }

                @Override
                public void onKickOut(RoomMember mgrMember, RoomMember kickedMember, String vipGuard, int reason) {
                    errorManager.onKickOut(mgrMember, kickedMember, vipGuard, reason);
                    // errorManager handles every kick. A chat entry is added only when the kicked
                    // user is someone else.
                    if (kickedMember.getUserId() != MeshowSetting.getInstance().getUserId()) {
                        chatViewManager.addManageMessage(mgrMember, kickedMember, getResString(R.string.kk_kicked_out), reason, 10010223);
                    }
                }

                @Override
                public void onShutUp(RoomMember mgrMember, RoomMember kickedMember, String vipGuard) {
                    chatViewManager.addManageMessage(mgrMember, kickedMember, getResString(R.string.kk_shuted_up), 0, 10010224);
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
                    // The field is overwritten even with null, so a null prop clears the previous
                    // one and shows nothing.
                    BaseMeshowVertFragment.this.invitedProp = invitedProp;
                    if (BaseMeshowVertFragment.this.invitedProp == null) {
                        return;
                    }
                    // The dialog appears only if roomInfo is set when the posted block runs.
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
                            final Bundle dayta = new Bundle();
                            // These keys are read back by name, so any rename must match wherever
                            // this Bundle is read.
                            dayta.putString("newNickname", newNickname);
                            dayta.putString("oldNickname", oldNickname);
                            dayta.putLong("userId", userId);

                            showNicknameModifyDialog(dayta);
                        });
                    }
                }

                @Override
                public void onAttentionRefresh(final RefreshAttentionNumParser message) {
                    // Only the fan-count update is posted to the main thread. The attention
                    // message and the attention-state update run right away on the calling thread,
                    // before the posted part runs.
                    final Callback0 callback = () -> {
                        runOnMainThread(() -> {
                            if (roomInfo != null) {
                                roomInfo.setFansCount(message.getFansCount());
                            }
                            roomInfoManager.updateFansCount(message.getFansCount());
                        });
                        pendingCallbacks.remove(this);
                        chatViewManager.addAttentionMessage(message);
                        if (message.getUser().getUserId() == CommonSetting.getInstance().getUserId()) {
                            MeshowVertMgrFather.getInstance().updateAttention(message.state, message.count);
                        }
                    };
                    // While roomInfo is null the callback is parked in pendingCallbacks instead of
                    // running, so nothing from this message shows until something invokes it.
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
                    // A level-history request is made only for a non-null model.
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
                    Log.i("TEST", "onShowUserUpdatePanel 10010873 userUpdateShowPanelBean = " + userUpdateShowPanelBean.toString());
                    if (isFragmentActive() && richLevelUpdateManager != null) {
                        richLevelUpdateManager.showPanel(userUpdateShowPanelBean);
                    }
                }

                @Override
                protected void onUserUpdateMoneyChange(UserUpdateMoneyChangeBean userUpdateMoneyChangeBean) {
                    Log.i("TEST", "onUserUpdateMoneyChange 10010874 userUpdateMoneyChangeBean = " + userUpdateMoneyChangeBean.toString());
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
                    Log.i(TAG, "expressionRainBean =" + expressionRainBean.toString());
                    runOnMainThread(() -> {
                        expressionRainManager.start(expressionRainBean);
                    });
                }

                @Override
                public void onRoomNotice(String notice) {
                    // The notice is dropped when more than 10000 users are online. If
                    // roomInfoManager is null, the notice is still shown.
                    if (roomInfoManager != null && roomInfoManager.onlineCount > 10000) {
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
                    // Negative money values are ignored. Zero is stored.
                    if (message.getMoney() >= 0) {
                        CommonSetting.getInstance().setMoney(message.getMoney());
                    }
                }

                @Override
                public void onGoldChanged(int currGold) {
                    giftManager.updateGiftVersion(currGold);
                }

                @Override
                public void handleGiftWin(GiftWinParser message, boolean isSendSelf) {
                    //发送给自己
                    if (isSendSelf) {
                        // A win sent to oneself only adds a chat entry and does not update the
                        // gift-win counters.
                        chatViewManager.addGiftWinMessage(message, true);
                    }
                    else {
                        // The user's own win shows the win popup instead of a chat entry. Both
                        // branches then update the gift's hit count and win money.
                        if (message.getUserId() == MeshowSetting.getInstance().getUserId()) {
                            GiftWinManager.GiftWinBuilder giftobj = GiftWinManager.GiftWinBuilder.from(message);
                            giftManager.getGiftWinManager().show(giftobj);
                        } else {
                            chatViewManager.addGiftWinMessage(message, false);
                        }
                        Log.d("tag_gift", "Receive Gift & win hitTimes=" + message.hitTimes);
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
                    // The same self-check as for public messages, here using the danmaku sender's
                    // profile.
                    if (fromUser != null && (fromUser.getUserId() == CommonSetting.getInstance().getUserId() || fromUser.getUserId() == CommonSetting.getInstance().getStealthId())) {
                        chatViewManager.getChatListView().scrollToBottom();
                    }
                    chatViewManager.addDanmakuMessage(parser);

                }

                @Override
                public void onHorn(HornParser message) {
                    // The second argument is true when the horn comes from a different room than
                    // the current one.
                    chatViewManager.addHornMessage(message, getRoomId() != message.getHorn().roomId);
                }


                @Override
                public void onSendGift(RoomSendGiftParser parser) {
                    BaseMessageGift.MyGiftSendLvCallbck mMyGiftSendLvCallbck = (packType, costPrice) -> {
                        if (giftManager != null) {
                            giftManager.onMyGiftSendLevel(packType, costPrice);
                        }
                    };
                    MessageSendGift msg = new MessageSendGift(getRoomContext(), mMyGiftSendLvCallbck, parser.getSender(), parser.getGiftId(),
                            parser.getGiftName(), parser.getReceiver(), parser.getCount(), parser.getPrice(), parser.getIconUrl(), parser.getAnimationUrl(), parser.comboNum,
                            parser.time, parser.getExtra());
                    final MessageSendGift finalMsg = msg;

                    msg.setClickListener(chatClickListener);
                    // The guide is dismissed through the manager when the gift is the user's own.
                    // The dialog is then read again and dismissed directly if it is still present
                    // and the count is positive.
                    if (msg.isMine() && sendGiftGuideManager.getGuideDialog() != null) {
                        sendGiftGuideManager.dismissGuide(sendGiftGuideManager.getGuideDialog());
                    }
                    if (sendGiftGuideManager.getGuideDialog() != null && parser.getCount() > 0) {
                        sendGiftGuideManager.getGuideDialog().dismiss();
                    }


                    runOnMainThread(() -> {
                        /******** 弹出礼物栏引导 ********/
                        Log.i(TAG, "time = " + parser.time + "isshow = " + (CommonSetting.getInstance().isShowGuideGift() == 0) + "getAinm = " + CommonSetting.getInstance().getRoomGiftAnim());
                        // The gift-switch guide needs parser.time of at least 10, the guide flag
                        // at 0, room gift animation on, no running match game, and animation type
                        // 1, 2 or 3. A new guide manager is created every time these hold.
                        if (parser.time >= 10 &&
                                CommonSetting.getInstance().isShowGuideGift() == 0 && CommonSetting.getInstance().getRoomGiftAnim() &&
                            isMatchGameNotRunning()) {
                            if (parser.getAnimationType() == 1 || parser.getAnimationType() == 2 || parser.getAnimationType() == 3) {
                                GiftSwitchGuideManager gg = new GiftSwitchGuideManager(getRoomContext());
                                gg.show();
                            }
                        }
                        /******** 弹出礼物栏引导 ********/

                        if (giftManager != null) {
                            giftManager.addSendGift(finalMsg);
                        }

                        // The gift animation is skipped while a match game runs, but the send-gift
                        // entry above is still added.
                        if (giftPlayerManager != null && isMatchGameNotRunning()) {
                            giftPlayerManager.playGift(parser);
                        }
                        if (newbieTaskManager != null) {
                            newbieTaskManager.onGiftSent(parser.getGiftId());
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
                    // A null lottery is ignored before anything is posted.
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
                        // The list is cleared first, so each message replaces the emoticons rather
                        // than adding to them.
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
                    // A null bean is ignored. Gift animations go to the gift player, and all
                    // others go to the alpha-video manager.
                    KKNullCheck.ifPresent(svgaBean, roomAlphaVideoBean -> {
                        if (roomAlphaVideoBean.isGiftAnimation()) {
                            KKNullCheck.ifPresent(giftPlayerManager, manager -> {
                                manager.playAlphaVideo(roomAlphaVideoBean);
                            });
                        } else {
                            KKNullCheck.ifPresent(alphaVideoManager, manager -> {
                                manager.play(svgaBean.animationUrl, svgaBean.isFullScreen());
                            });
                        }
                    });
                }

                @Override
                public void onSvga(RoomSvgaBean svgaBean) {
                    // A null bean is ignored. Gift animations go to the gift player, and all
                    // others go to the SVGA manager with their sound, placeholders, loops and
                    // scale type.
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

}
