/*
 * Turns each JSON message from the room socket into a call on an overridable hook. onMessage first
 * checks the TagCode error field and then switches on the message tag. Tags that carry a numeric
 * "type" are handed to one of the read helpers (red packets, votes, lotteries, notices, effects,
 * events), each of which switches again on that type. Payloads are built either by a parser class
 * given the whole JSONObject or by the shared Gson instance, which deserialises a single key.
 * Every hook here has an empty body, so unless a subclass overrides it, a message has no effect
 * beyond its parsing (and, for QUERY_USER, SocketGetRoomInfoManager.onUserInfo).
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.compservice.matchgame.bean.MatchGameStateBean;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.NormalMarqueeItem;
import com.galmeto.kkcommon.room.gift.Gift;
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
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftListParser;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.StockTietuParser;
import com.galmeto.kkcommon.sns.socket.parser.SystemMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.ToastMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.UnlockGiftListParser;
import com.galmeto.kkcommon.struct.BalloonAnim;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;
import com.galmeto.meshow.room.chat.RoomPost;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.room.struct.RedPacket;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.struct.BoxWinResult;
import com.galmeto.meshow.struct.ExpressionRainBean;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.H5DialogInfo;
import com.galmeto.meshow.struct.NobilityAniBean;
import com.galmeto.meshow.struct.RoomActivityBean;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer.*;

/**
 * The show room's listener of the room socket: it reads each message by its MsgTag (see
 * MeshowSocketMessagFormer and SocketMessagFormer) into its parser or struct and calls the on...
 * method for it. Several tags carry a "type" that picks the call (see each case). A message that
 * answers with an error TagCode goes to onSendGiftFailed (a sent gift) or onErrorCode; a tag it
 * does not know goes to onRawMessage. The room overrides the calls it handles; every call comes
 * on the socket's thread.
 */
public class BaseMeshowMessageInListener implements RoomMessageListener {

    /**
     * One Gson instance, shared by every listener and reused by each read() call; it holds no
     * per-message state.
     */
    private static final Gson GSON = new Gson();

    /** True for the vertical (portrait) room. */
    protected final boolean vertical;

    /**
     * The orientation is fixed for the listener's lifetime because the field is final; this class
     * only stores it, for subclasses through the protected field.
     */
    public BaseMeshowMessageInListener(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    public void onMessage(JSONObject json) {
        int tag = SocketBaseParser.getMsgTag(json);
        // The error check runs before any dispatch, so a message with a nonzero TagCode never
        // reaches its normal hook, even when its tag is known.
        long errorCode = errorCodeOf(json);
        if (errorCode != 0) {
            // Only a failed SEND_GIFT gets its own hook. It receives the request sequence and the
            // server text, where requestSeq reads 0 and msg reads "" when absent. The long code is
            // narrowed to int for both hooks.
            if (tag == SocketMessagFormer.SEND_GIFT) {
                onSendGiftFailed((int) errorCode, json.optInt("requestSeq"), json.optString("msg"));
            } else {
                // The tag goes in as the first argument and the error code as the second; for
                // example, a CHAT message with TagCode "5" calls onErrorCode(CHAT, 5).
                onErrorCode(tag, (int) errorCode);
            }
            return;
        }
        // Read once for every case. optInt gives 0 when the key is missing or not numeric, so a
        // message without "type" takes the default branch of each type switch; for ROOM_EVENT that
        // branch is onRawMessage.
        int type = json.optInt("type");
        switch (tag) {
            case SocketMessagFormer.LOGIN:
                onRoomLogin(new RoomLoginParser(json));
                break;
            case SocketMessagFormer.SEND_GIFT:
                RoomSendGiftParser sendGift = new RoomSendGiftParser(json);
                // onSendGift receives the parser only after parse2() has run on it.
                sendGift.parse2();
                onSendGift(sendGift);
                break;
            case SocketMessagFormer.CHAT:
                MessageParser message = new MessageParser(json);
                // isPrivate is tested first, so a message with both isPrivate 1 and isHighlight 1
                // goes to onPrivateMessage only. Any value other than 1, or a missing key, counts
                // as not set.
                if (json.optInt("isPrivate") == 1) {
                    onPrivateMessage(message);
                } else if (json.optInt("isHighlight") == 1) {
                    onHighlightMessage(message);
                } else {
                    onPublicMessage(message);
                }
                break;
            case SocketMessagFormer.KICK_OUT:
                // Both members come from the same JSON: the "mgr" prefix reads the manager's
                // fields and the empty prefix reads the acted-on user's. A missing reason reads as
                // 0 and a missing vipGuard as "".
                onKickOut(member(json, "mgr"), member(json, ""), json.optString("vipGuard"), json.optInt("reason"));
                break;
            case SocketMessagFormer.MUTE:
                // This is the same pair as KICK_OUT but without a reason; the muted user arrives
                // in the kickedMember parameter.
                onShutUp(member(json, "mgr"), member(json, ""), json.optString("vipGuard"));
                break;
            case SocketMessagFormer.EMO_LIST:
                // The anonymous TypeToken subclass keeps the ArrayList<RoomEmoInfo> element type
                // that erasure would otherwise drop, so Gson builds RoomEmoInfo objects rather
                // than generic maps.
                onEmoList(read(json, "emoList", new TypeToken<ArrayList<RoomEmoInfo>>() {}.getType()));
                break;
            case SocketMessagFormer.OPEN_BOX:
                onBoxOpen(read(json, "box", Box.class));
                break;
            case SocketMessagFormer.STOCK_GIFT_LIST:
                // The parser is discarded once parse() returns; onStockChanged carries no data,
                // only the signal that the list message arrived.
                new StockGiftListParser(json, KKCommonApplication.getInstance()).parse();
                onStockChanged();
                break;
            case SocketMessagFormer.STOCK_GIFT:
                StockGiftParser stockGift = new StockGiftParser(json, KKCommonApplication.getInstance());
                stockGift.parse();
                // The last of a stock gift sent ends its animation.
                if (json.optLong("quantity") > 0) {
                    // A missing quantity reads as 0 and so ends the animation too; only a strictly
                    // positive count reaches onStockGift.
                    onStockGift(stockGift);
                } else {
                    onStockGiftEnd(stockGift);
                }
                break;
            case SocketMessagFormer.UNLOCK_GIFT_LIST:
                // As with the stock list, this parser is built, run through parse() and dropped;
                // onGiftListChanged gets no argument.
                new UnlockGiftListParser(json).parse();
                onGiftListChanged();
                break;
            case SYSTEM_MESSAGE:
                onSystemMessage(new SystemMsgParser(json));
                break;
            case MEMBER_ENTER:
                // All three member tags build the same parser type; only the hook that receives it
                // tells them apart.
                onMemberEnter(new RoomMemberParser(json));
                break;
            case MEMBER_LEAVE:
                onMemberLeave(new RoomMemberParser(json));
                break;
            case MEMBER_UPDATE:
                onMemberUpdate(new RoomMemberParser(json));
                break;
            case GUEST_IN_OUT:
                // Only in == 1 means entering; 0, any other number or a missing key is treated as
                // leaving.
                if (json.optInt("in") == 1) {
                    onGuestIn(new GuestInOutParser(json));
                } else {
                    onGuestOut(new GuestInOutParser(json));
                }
                break;
            case MEMBER_LIST:
                // MEMBER_LIST and AUDIENCE_LIST share RoomMemListParser, and the hook name is the
                // only difference.
                onMemberList(new RoomMemListParser(json));
                break;
            case AUDIENCE_LIST:
                onAudienceList(new RoomMemListParser(json));
                break;
            case ROOM_RANK:
                onRoomRank(new RoomRankParser(json));
                break;
            case ROOM_RANK_REFRESH:
                onRoomRankRefresh(new RoomRankRefreshParser(json));
                break;
            case ATTENTION_REFRESH:
                onAttentionRefresh(new RefreshAttentionNumParser(json));
                break;
            case GET_GUARD:
                onGetGuard(new GetGuardParser(json));
                break;
            case GUARD_INFO:
                onGuardInfo(read(json, "guard", GuardInfo.class));
                break;
            case ROOM_CONFIG:
                onRoomConfig(new RoomConfigParser(json));
                break;
            case ROOM_STATE:
                // The state is 0 when the key is absent.
                onRoomState(json.optInt("state"));
                break;
            case TOAST:
                // 1 a toast, 2 a dialog, 3 a tip
                ToastMsgParser toast = new ToastMsgParser(json);
                // Any type other than 2 or 3, including 0 from a missing key, falls through to
                // onToastMsg.
                if (type == 2) {
                    onToastDialogMsg(toast);
                } else if (type == 3) {
                    onToastTipMsg(toast);
                } else {
                    onToastMsg(toast);
                }
                break;
            case HORN:
                onHorn(new HornParser(json));
                break;
            case DANMAKU:
                onDanmaku(new RoomDanMaParser(json));
                break;
            case MONEY_UPDATE:
                onMoneyUpdate(new MoneyUpdateParser(json));
                break;
            case LEVEL_UP:
                // 1 rich level, 2 actor level, 3 love level
                RoomLevelUpParser levelUp = new RoomLevelUpParser(json);
                // As with TOAST, type 1, 0 or any unknown value lands on onRichLevelUp.
                if (type == 2) {
                    onActorLevelUp(levelUp);
                } else if (type == 3) {
                    onLoveLevelUp(levelUp);
                } else {
                    onRichLevelUp(levelUp);
                }
                break;
            case GIFT_WIN:
                GiftWinParser giftWin = new GiftWinParser(json);
                // Only isSendSelf == 1 goes to handleGiftWin, and always with true; every other
                // value goes to onGiftWin, so this method never calls handleGiftWin with false.
                if (json.optInt("isSendSelf") == 1) {
                    handleGiftWin(giftWin, true);
                } else {
                    onGiftWin(giftWin);
                }
                break;
            case GIFT_RANK:
                onGiftRank(new RoomGiftRankParser(json));
                break;
            case RED_PACKET:
                // RED_PACKET, VOTE, WELFARE_LOTTERY, ROOM_NOTICE, ROOM_EFFECT and ROOM_EVENT pass
                // their type to a helper that switches on it a second time.
                readRedPacket(json, type);
                break;
            case DELAY_RED_PACKET:
                // 1 a red packet that opens later, 2 it is gone
                DelayRedPacket delayRedPacket = read(json, "redPacket", DelayRedPacket.class);
                if (type == 2) {
                    onDelayRedPacketEnd(delayRedPacket);
                } else {
                    onDelayRedPacket(delayRedPacket);
                }
                break;
            case BOX:
                // 1 the box filled up, 2 what the user won from it
                if (type == 2) {
                    // The two branches read different keys: "result" for a win and "box" for an
                    // update. OPEN_BOX above reads "box" into the same Box class.
                    onBoxWin(read(json, "result", BoxWinResult.class));
                } else {
                    onBoxUpdate(read(json, "box", Box.class));
                }
                break;
            case VOTE:
                readVote(json, type);
                break;
            case WELFARE_LOTTERY:
                readWelfareLottery(json, type);
                break;
            case SHARE:
                onShareMessage(new RoomShareMsgParser(json));
                break;
            case SHARE_CHEST:
                onShareChestMessage(new RoomMsgShareChestParser(json));
                break;
            case PASTER:
                onPaster(new StockTietuParser(json));
                break;
            case PROGRAM_ROOM_CHANGE:
                onProgramRoomChange(new ProgRoomChangeParser(json));
                break;
            case ROOM_NOTICE:
                readNotice(json, type);
                break;
            case ROOM_TIPS:
                onRoomTips(new RoomTipsParser(json));
                break;
            case FORCE_EXIT:
                onForceExit(new ForceExitParser(json));
                break;
            case ROOM_EFFECT:
                readEffect(json, type);
                break;
            case ROOM_EVENT:
                readEvent(json, type);
                break;
            case COMBO_GIFT:
                onComboGiftAnimation(new ComboGiftAnimationParser(json).getAnimationSet());
                break;
            case GIFT_RECORDING:
                onGiftRecording(new RoomGiftRecordingParser(json));
                break;
            case H5_GAME:
                // 1 the game's state, 2 a player's score
                if (type == 2) {
                    // userId and value are read as ints and default to 0 when absent.
                    onH5GameScore(json.optInt("userId"), json.optInt("value"));
                } else {
                    onH5GameState(json.optInt("state"));
                }
                break;
            case MATCH_GAME:
                onMatchGameState(read(json, "game", MatchGameStateBean.class));
                break;
            case GAME_BALANCE:
                // Both balances are longs, 0 when their keys are absent.
                onGameBalance(json.optLong("gameBalance"), json.optLong("subGameBalance"));
                break;
            case NICKNAME_CHANGED:
                onNicknameChanged(json.optString("oldNickname"), json.optString("newNickname"), json.optLong("userId"));
                break;
            case ALTER_RANK:
                // The key's presence, not its value, picks the list branch. A "rankList" holding
                // JSON null still goes to onAlterRankList, with null, because read() turns JSON
                // null into null.
                if (json.has("rankList")) {
                    onAlterRankList(read(json, "rankList", new TypeToken<ArrayList<RoomRank>>() {}.getType()), type);
                } else {
                    onAlterRank(read(json, "rank", RoomRank.class), type);
                }
                break;
            case ROOM_ACTIVITY:
                onRoomActivity(read(json, "activity", RoomActivityBean.class));
                break;
            case ROOM_POSTS:
                // The type is passed through unchecked and comes first here, unlike onAlterRank,
                // where it comes last.
                onRoomPosts(type, read(json, "postList", new TypeToken<ArrayList<RoomPost>>() {}.getType()));
                break;
            case USER_UPDATE:
                onUserUpdate(read(json, "update", IMUserUpdateModel.class));
                break;
            case USER_UPDATE_PANEL:
                onShowUserUpdatePanel(read(json, "panel", UserUpdateShowPanelBean.class));
                break;
            case USER_UPDATE_MONEY:
                onUserUpdateMoneyChange(read(json, "moneyChange", UserUpdateMoneyChangeBean.class));
                break;
            case INVITE_PROP:
                onInvitedProp(read(json, "prop", InvitedProp.class));
                break;
            // This label comes from SocketGetRoomInfoManager rather than the formers. A non-null
            // member goes first to this listener's onMemberInfo and then to
            // SocketGetRoomInfoManager.onUserInfo; a null member reaches neither.
            case SocketGetRoomInfoManager.QUERY_USER:
                RoomMember member = member(json, "");
                if (member != null) {
                    onMemberInfo(member);
                    SocketGetRoomInfoManager.onUserInfo(member);
                }
                break;
            default:
                // The whole unchanged message is passed on, so an override can still read any tag
                // this switch does not know.
                onRawMessage(json);
                break;
        }
    }

    private void readRedPacket(JSONObject json, int type) {
        // 1 a red packet, 2 it is gone, 3 who got what, 4 a red packet message, 5 a tip,
        // 6 the room's red packets, 7 the user's history of red packets
        switch (type) {
            case 2:
                onRedPacketEnd(read(json, "redPacket", RedPacket.class));
                break;
            case 3:
                onRedPacketDetail(read(json, "detail", RedPacketDetailInfo.class));
                break;
            case 4:
                onRedPacketMessage(json.optString("from"), json.optString("content"));
                break;
            case 5:
                onRedPacketTip(json.optString("from"), json.optString("content"));
                break;
            case 6:
                // read() gives null when "list" is absent, so the hook receives null rather than
                // an empty list; preString is "" when absent.
                onRedPacketList(read(json, "list", new TypeToken<ArrayList<RedPacket>>() {}.getType()), json.optString("preString"));
                break;
            case 7:
                onRedPacketHistory(read(json, "list", new TypeToken<ArrayList<RedPacket>>() {}.getType()));
                break;
            // Type 1, a missing type and any unknown type all land here.
            default:
                onRedPacket(read(json, "redPacket", RedPacket.class));
                break;
        }
    }

    private void readVote(JSONObject json, int type) {
        // 1 a vote starts, 2 its counts change, 3 its result, 4 a voter's money changed, 5 it ends
        switch (type) {
            case 2:
                onVoteUpdate(read(json, "vote", VoteInfo.class));
                break;
            case 3:
                onVoteResult(read(json, "vote", VoteInfo.class));
                break;
            case 4:
                // These balance keys are spelled "gamebalance" and "accountGamebalance", in lower
                // case, unlike GAME_BALANCE's "gameBalance". changeMoney is read as an int while
                // the balances are longs.
                onVoteMoneyChange(json.optLong("gamebalance"), json.optLong("accountGamebalance"), json.optLong("userId"), json.optInt("changeMoney"));
                break;
            case 5:
                // The end carries only the two ids, not a VoteInfo; both are 0 when absent.
                onVoteEnd(json.optLong("voteId"), json.optLong("creator"));
                break;
            default:
                // This branch covers type 1 and every value not listed above.
                onVoteStart(read(json, "vote", VoteInfo.class));
                break;
        }
    }

    private void readWelfareLottery(JSONObject json, int type) {
        // 1 a lottery starts, 2 a user joins, 3 its result, 4 it ends, 5 a user's balance changed
        switch (type) {
            case 2:
                onWelfareLotteryJoin(json.optLong("userId"), json.optLong("lotteryId"), json.optLong("showId"));
                break;
            case 3:
                onWelfareLotteryResult(read(json, "result", WelfareLotteryResultInfo.class));
                break;
            case 4:
                // No payload is read for the end; the hook takes no arguments.
                onWelfareLotteryEnd();
                break;
            case 5:
                // These balance keys are lower case, like those of the vote money change.
                onLotteryBalanceChanged(json.optLong("gamebalance"), json.optLong("subgamebalance"), json.optLong("userId"));
                break;
            default:
                onWelfareLottery(read(json, "lottery", WelfareLotteryInfo.class));
                break;
        }
    }

    private void readNotice(JSONObject json, int type) {
        // 1 the room's notice, 2 a tip with a title, 3 the live notice, 4 the room owner's
        // message, 5 a balloon tip, 6 an error text, 7 a gift's chat text
        switch (type) {
            case 2:
                onRoomTip(json.optString("title"), json.optString("content"));
                break;
            case 3:
                onLiveNotice(json.optInt("liveNotice"));
                break;
            case 4:
                onRoomOwnerMessage(json.optString("content"));
                break;
            case 5:
                // tipType is 0 when absent, and the text arrives as the hook's tipData.
                onBalloonTip(json.optString("content"), json.optInt("tipType"));
                break;
            case 6:
                onErrorMessage(json.optString("content"));
                break;
            case 7:
                // All three strings are "" when their keys are absent.
                onGiftChat(json.optString("from"), json.optString("content"), json.optString("giftChatContent"));
                break;
            default:
                // This branch covers type 1, 0 and any unknown type, and passes only the "content"
                // text.
                onRoomNotice(json.optString("content"));
                break;
        }
    }

    private void readEffect(JSONObject json, int type) {
        // 1 an SVGA, 2 an alpha video, 3 an expression rain, 4 its stop, 5 balloons, 6 a mixed
        // gift, 7 a nobility animation, 8 an H5 dialog, 9 marquee items, 10 one marquee item,
        // 11 breaking news
        switch (type) {
            // Types 1, 2, 3, 6, 7 and 8 all read the same "effect" key, each into its own class,
            // so the type alone decides how that object is interpreted.
            case 2:
                onAlphaVideo(read(json, "effect", RoomAlphaVideoBean.class));
                break;
            case 3:
                onExpressionRain(read(json, "effect", ExpressionRainBean.class));
                break;
            case 4:
                // A stop carries no payload.
                onExpressionRainStop();
                break;
            case 5:
                // Gson builds an ArrayList and the hook accepts it as a List; it is null when
                // "balloons" is absent.
                onBalloons(read(json, "balloons", new TypeToken<ArrayList<BalloonAnim>>() {}.getType()));
                break;
            case 6:
                onMixGift(read(json, "effect", MixGiftInfo.class));
                break;
            case 7:
                onNobilityAnimation(read(json, "effect", NobilityAniBean.class));
                break;
            case 8:
                onH5Dialog(read(json, "effect", H5DialogInfo.class));
                break;
            case 9:
                // Gson must build the concrete NormalMarqueeItem. Because Java generics are
                // invariant, the resulting ArrayList<NormalMarqueeItem> is copied into a new
                // ArrayList<MarqueeItem>. A missing "items" key passes null rather than an empty
                // list.
                ArrayList<NormalMarqueeItem> items = read(json, "items", new TypeToken<ArrayList<NormalMarqueeItem>>() {}.getType());
                onMarqueeItems(items == null ? null : new ArrayList<MarqueeItem>(items));
                break;
            case 10:
                onMarqueeItem(read(json, "item", NormalMarqueeItem.class));
                break;
            case 11:
                // The "news" object becomes a SettingBreakingNewsBuilder, and the hook receives
                // that builder, not a finished news item.
                onBreakingNews(read(json, "news", SettingBreakingNews.SettingBreakingNewsBuilder.class));
                break;
            default:
                onSvga(read(json, "effect", RoomSvgaBean.class));
                break;
        }
    }

    private void readEvent(JSONObject json, int type) {
        // What changed in the room; "value" (and "value2") carry the new state where it has one.
        int value = json.optInt("value");
        int value2 = json.optInt("value2");
        switch (type) {
            case 1: onRoomRefresh(); break;
            case 2: onRoomReset(); break;
            case 3: onGiftAnimationEnd(); break;
            case 4: onBalanceChanged(); break;
            case 5: onPackageChanged(); break;
            case 6: onActorRightBack(); break;
            case 7: onGiftPanelReset(); break;
            case 8: onActorLeaveInvite(); break;
            case 9: onGoodsChanged(); break;
            case 10: onMovieOrderChanged(); break;
            // Cases 11 to 15 pass value alone; for example, type 14 with value 300 calls
            // onGoldChanged(300).
            case 11: onGiftVersionChanged(value); break;
            case 12: onLevelNotice(value); break;
            case 13: onLevelChanged(value); break;
            case 14: onGoldChanged(value); break;
            case 15: onAudienceChanged(value); break;
            // Cases 16 to 18 pass value and then value2, so value lands in the hook's first
            // parameter whatever that parameter is named.
            case 16: onMemberCountChanged(value, value2); break;
            case 17: onRoomModeChanged(value, value2); break;
            case 18: onPluginConflict(value, value2); break;
            // Only value 1 means true; 0, a missing value or any other number means false.
            case 19: onAnchorStateChanged(value == 1, json.optLong("userId")); break;
            case 20: onUserMessagesRemoved(json.optLong("userId")); break;
            case 21: onGiftFromUser(json.optLong("userId")); break;
            // The gift is read from "gift" with Gson, and its count comes from value.
            case 22: onGiftReceived(read(json, "gift", Gift.class), value); break;
            // Unlike the other helpers, an unknown or missing type here goes to onRawMessage with
            // the whole message, so onRawMessage also sees some ROOM_EVENT messages.
            default: onRawMessage(json); break;
        }
    }

    /** The message's error code: 0 when its TagCode is absent or all zeros. */
    private static long errorCodeOf(JSONObject json) {
        try {
            // optString turns a numeric TagCode into its text, so 0, "0" and "000" all give 0. A
            // text such as "ok" throws NumberFormatException and yields -1, which onMessage treats
            // like any other nonzero error.
            return Long.parseLong(json.optString("TagCode", "0"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The user under the key prefix ("mgr": mgrUserId, mgrNickname, ...; "": userId, ...), or null. */
    private static RoomMember member(JSONObject json, String prefix) {
        // An anonymous SocketBaseParser subclass wraps the message so its getMember can be called
        // with the captured prefix. A fresh parser is built on each call, so KICK_OUT builds two.
        return new SocketBaseParser(json) {
            RoomMember read() {
                return getMember(prefix);
            }
        }.read();
    }

    /** The value under the key read with Gson into the type, or null when it is absent. */
    private static <T> T read(JSONObject json, String key, Type type) {
        // opt returns null only for a missing key. A key holding JSON null gives JSONObject.NULL,
        // whose text "null" Gson turns into null, so both cases return null. A payload that does
        // not fit the type makes Gson throw, and onMessage does not catch it.
        Object value = json.opt(key);
        return value == null ? null : GSON.<T>fromJson(value.toString(), type);
    }

    @Override
    public void onConnected() {
    }

    /**
     * By default the exception is dropped.
     */
    @Override
    public void onError(Exception e) {
    }

    /**
     * Reached for tags that onMessage does not know and for ROOM_EVENT types that readEvent does
     * not know.
     */
    public void onRawMessage(JSONObject json) {
    }

    /**
     * type receives the message tag and subType receives the TagCode error narrowed to int.
     */
    public void onErrorCode(int type, int subType) {
    }

    /**
     * Called only for SEND_GIFT errors. failCode is the TagCode, and requestSeq is 0 and msg ""
     * when the message lacks them.
     */
    public void onSendGiftFailed(int failCode, int requestSeq, String msg) {
    }

    public void onRoomLogin(RoomLoginParser parser) {
    }

    public void onSendGift(RoomSendGiftParser parser) {
    }

    public void onPublicMessage(MessageParser parser) {
    }

    public void onPrivateMessage(MessageParser message) {
    }

    public void onHighlightMessage(MessageParser message) {
    }

    public void onPublicHistoryMessage(ArrayList<IChatMessage> list) {
    }

    /**
     * mgrMember and kickedMember come from the "mgr" and empty key prefixes of the same message;
     * reason is 0 when absent.
     */
    public void onKickOut(RoomMember mgrMember, RoomMember kickedMember, String vipGuard, int reason) {
    }

    public void onShutUp(RoomMember mgrMember, RoomMember kickedMember, String vipGuard) {
    }

    public void onEmoList(ArrayList<RoomEmoInfo> emoList) {
    }

    public void onBoxOpen(Box box) {
    }

    public void onBoxUpdate(Box box) {
    }

    protected void onBoxWin(BoxWinResult boxWinResult) {
    }

    public void onStockChanged() {
    }

    /**
     * Reached only when the message's quantity is greater than 0.
     */
    public void onStockGift(StockGiftParser parser) {
    }

    /**
     * Reached when quantity is 0, negative or absent.
     */
    public void onStockGiftEnd(StockGiftParser parser) {
    }

    public void onGiftListChanged() {
    }

    public void onSystemMessage(SystemMsgParser parser) {
    }

    public void onMemberEnter(RoomMemberParser parser) {
    }

    public void onMemberLeave(RoomMemberParser parser) {
    }

    public void onMemberUpdate(RoomMemberParser parser) {
    }

    /**
     * Called for QUERY_USER before SocketGetRoomInfoManager.onUserInfo receives the same member,
     * and never with null from onMessage.
     */
    public void onMemberInfo(RoomMember member) {
    }

    public void onGuestIn(GuestInOutParser parser) {
    }

    public void onGuestOut(GuestInOutParser parser) {
    }

    public void onMemberList(RoomMemListParser parser) {
    }

    public void onAudienceList(RoomMemListParser message) {
    }

    public void onRoomRank(RoomRankParser parser) {
    }

    public void onRoomRankRefresh(RoomRankRefreshParser parser) {
    }

    public void onAttentionRefresh(RefreshAttentionNumParser message) {
    }

    public void onGetGuard(GetGuardParser parser) {
    }

    public void onGuardInfo(GuardInfo guardInfo) {
    }

    public void onRoomConfig(RoomConfigParser parser) {
    }

    /**
     * state is 0 when the message lacks it.
     */
    public void onRoomState(int state) {
    }

    public void onToastMsg(ToastMsgParser parser) {
    }

    public void onToastDialogMsg(ToastMsgParser parser) {
    }

    public void onToastTipMsg(ToastMsgParser parser) {
    }

    public void onHorn(HornParser message) {
    }

    public void onDanmaku(RoomDanMaParser parser) {
    }

    public void onMoneyUpdate(MoneyUpdateParser message) {
    }

    public void onRichLevelUp(RoomLevelUpParser parser) {
    }

    public void onActorLevelUp(RoomLevelUpParser parser) {
    }

    public void onLoveLevelUp(RoomLevelUpParser parser) {
    }

    /**
     * Receives gift wins whose isSendSelf is not 1.
     */
    public void onGiftWin(GiftWinParser message) {
    }

    /** A gift win; isSendSelf when the gift was sent to oneself. */
    public void handleGiftWin(GiftWinParser message, boolean isSendSelf) {
    }

    public void onGiftRank(RoomGiftRankParser parser) {
    }

    public void onRedPacket(RedPacket redPacketInfo) {
    }

    public void onRedPacketEnd(RedPacket redPacketInfo) {
    }

    public void onRedPacketDetail(RedPacketDetailInfo info) {
    }

    public void onRedPacketMessage(String from, String content) {
    }

    public void onRedPacketTip(String from, String content) {
    }

    /**
     * The list is null when "list" is absent.
     */
    public void onRedPacketList(ArrayList<RedPacket> redPacketInfos, String preString) {
    }

    public void onRedPacketHistory(ArrayList<RedPacket> redPacketInfos) {
    }

    public void onDelayRedPacket(DelayRedPacket redPacket) {
    }

    public void onDelayRedPacketEnd(DelayRedPacket redPacket) {
    }

    protected void onVoteStart(VoteInfo voteInfo) {
    }

    protected void onVoteUpdate(VoteInfo voteInfo) {
    }

    protected void onVoteResult(VoteInfo voteInfo) {
    }

    /**
     * The balances come from lower-case keys, and every value is 0 when absent.
     */
    protected void onVoteMoneyChange(long gamebalance, long accountGamebalance, long userId, int changeMoney) {
    }

    protected void onVoteEnd(long voteId, long creator) {
    }

    public void onWelfareLottery(WelfareLotteryInfo welfareLotteryInfo) {
    }

    public void onWelfareLotteryJoin(long userId, long lotteryId, long showId) {
    }

    public void onWelfareLotteryResult(WelfareLotteryResultInfo welfareLotteryResultInfo) {
    }

    public void onWelfareLotteryEnd() {
    }

    public void onLotteryBalanceChanged(long gamebalance, long subgamebalance, long userId) {
    }

    public void onShareMessage(RoomShareMsgParser parser) {
    }

    public void onShareChestMessage(RoomMsgShareChestParser parser) {
    }

    public void onPaster(StockTietuParser parser) {
    }

    public void onProgramRoomChange(ProgRoomChangeParser parser) {
    }

    public void onRoomNotice(String notice) {
    }

    public void onRoomTip(String title, String content) {
    }

    public void onLiveNotice(int liveNotice) {
    }

    /**
     * roomOwner holds the "content" text of a type-4 notice.
     */
    public void onRoomOwnerMessage(String roomOwner) {
    }

    /**
     * tipData is the notice's "content" text.
     */
    public void onBalloonTip(String tipData, int tipType) {
    }

    public void onErrorMessage(String error) {
    }

    public void onGiftChat(String from, String content, String giftChatContent) {
    }

    public void onRoomTips(RoomTipsParser roomTipsParser) {
    }

    public void onForceExit(ForceExitParser parser) {
    }

    public void onSvga(RoomSvgaBean svgaBean) {
    }

    public void onAlphaVideo(RoomAlphaVideoBean svgaBean) {
    }

    public void onExpressionRain(ExpressionRainBean expressionRainBean) {
    }

    public void onExpressionRainStop() {
    }

    /**
     * Receives the ArrayList that readEffect reads, or null.
     */
    public void onBalloons(List<BalloonAnim> balloonInfos) {
    }

    public void onMixGift(MixGiftInfo mixGiftInfo) {
    }

    protected void onNobilityAnimation(NobilityAniBean nobilityAniBean) {
    }

    public void onH5Dialog(H5DialogInfo h5DialogInfo) {
    }

    /**
     * Receives a fresh copy of the parsed marquee list, or null.
     */
    public void onMarqueeItems(ArrayList<MarqueeItem> list) {
    }

    public void onMarqueeItem(NormalMarqueeItem normalMarqueeItem) {
    }

    public void onBreakingNews(SettingBreakingNews.SettingBreakingNewsBuilder builder) {
    }

    public void onRoomRefresh() {
    }

    public void onRoomReset() {
    }

    public void onGiftAnimationEnd() {
    }

    public void onBalanceChanged() {
    }

    public void onPackageChanged() {
    }

    public void onActorRightBack() {
    }

    public void onGiftPanelReset() {
    }

    public void onActorLeaveInvite() {
    }

    public void onGoodsChanged() {
    }

    public void onMovieOrderChanged() {
    }

    public void onGiftVersionChanged(int currVersion) {
    }

    public void onLevelNotice(int level) {
    }

    public void onLevelChanged(int level) {
    }

    public void onGoldChanged(int currGold) {
    }

    public void onAudienceChanged(int count) {
    }

    /**
     * type receives the event's value and count receives its value2.
     */
    public void onMemberCountChanged(int type, int count) {
    }

    /**
     * type receives value and subType receives value2.
     */
    public void onRoomModeChanged(int type, int subType) {
    }

    /**
     * oldPlugin receives value and newPlugin receives value2.
     */
    public void onPluginConflict(int oldPlugin, int newPlugin) {
    }

    /**
     * isAnchor is true only when the event's value is 1.
     */
    public void onAnchorStateChanged(boolean isAnchor, long userId) {
    }

    public void onUserMessagesRemoved(long userId) {
    }

    /**
     * fromId is the event's "userId", 0 when absent.
     */
    public void onGiftFromUser(long fromId) {
    }

    /**
     * count is the event's value, and gift is null when "gift" is absent.
     */
    public void onGiftReceived(Gift gift, int count) {
    }

    protected void onComboGiftAnimation(ComboGiftAnimationParser.ComboGiftAnimationSet animationSet) {
    }

    public void onGiftRecording(RoomGiftRecordingParser giftRecordingParser) {
    }

    /**
     * type receives the message's "state" value for an H5 game state.
     */
    public void onH5GameState(int type) {
    }

    /**
     * Both values are ints, 0 when absent.
     */
    public void onH5GameScore(int userId, int value) {
    }

    protected void onMatchGameState(MatchGameStateBean bean) {
    }

    public void onGameBalance(long gameBalance, long subGameBalance) {
    }

    public void onNicknameChanged(String oldNickname, String newNickname, long userId) {
    }

    /**
     * type is the message's own type, 0 when absent.
     */
    public void onAlterRankList(ArrayList<RoomRank> roomRankList, int type) {
    }

    public void onAlterRank(RoomRank roomRank, int type) {
    }

    protected void onRoomActivity(RoomActivityBean activityBean) {
    }

    /**
     * postList is null when "postList" is absent.
     */
    public void onRoomPosts(int type, ArrayList<RoomPost> postList) {
    }

    protected void onUserUpdate(IMUserUpdateModel model) {
    }

    protected void onShowUserUpdatePanel(UserUpdateShowPanelBean userUpdateShowPanelBean) {
    }

    protected void onUserUpdateMoneyChange(UserUpdateMoneyChangeBean userUpdateMoneyChangeBean) {
    }

    /**
     * Receives the "prop" object, or null when the message lacks it.
     */
    public void onInvitedProp(InvitedProp invitedProp) {
    }
}
