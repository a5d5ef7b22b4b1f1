/*
 * Routes each room-socket JSON message by its tag: date-song tags and accepted sent gifts are
 * parsed into seats, members or plain values and passed to overridable hooks, while unknown tags
 * and refused gifts go to the wrapped base listener unchanged. Connection and error events also go
 * straight to the base. The public static parseSeat and parseSeats build DateSeat objects from
 * seat JSON, and the private parseMember and parseMembers build RoomMember objects. A subclass
 * overrides only the hooks it needs, since each hook body here is empty.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The date-song room's socket listener: it reads the date-song messages (BaseDateMsgRequestor's
 * tags) and the sent gifts into the on... calls, and hands every other message to the room's own
 * listener it is built on. The calls come on the socket's thread and do nothing here.
 */
public class DateSongSocketListener implements RoomMessageListener {

    /**
     * May be null; every forward checks it first, so with no base the connection events and
     * unhandled messages are simply dropped.
     */
    private final RoomMessageListener base;

    public DateSongSocketListener(RoomMessageListener base) {
        this.base = base;
    }

    /**
     * Connection and error events carry no date-song data, so they are passed on as they are.
     */
    @Override
    public void onConnected() {
        if (base != null) {
            base.onConnected();
        }
    }

    @Override
    public void onError(Exception e) {
        if (base != null) {
            base.onError(e);
        }
    }

    @Override
    public void onMessage(JSONObject json) {
        // The tag picks the branch; a tag that matches none of the cases, such as an ordinary room
        // message, reaches default and goes to the base listener.
        switch (SocketBaseParser.getMsgTag(json)) {
            case BaseDateMsgRequestor.ROOM_SEAT_INFO:
                // A missing "host" object gives a null host, while missing "seats" or "applies"
                // arrays give empty lists, because parseSeats always returns a new list.
                onRoomSeatInfo(parseSeat(json.optJSONObject("host")), parseSeats(json.optJSONArray("seats")),
                        parseSeats(json.optJSONArray("applies")));
                break;
            case BaseDateMsgRequestor.SEAT_LIST:
                onSeatListChanged(parseSeats(json.optJSONArray("seats")));
                break;
            case BaseDateMsgRequestor.APPLY_LIST:
                onApplyListChanged(parseSeats(json.optJSONArray("applies")));
                break;
            case BaseDateMsgRequestor.HOST_CHANGED:
                onHostChanged(parseSeat(json.optJSONObject("host")));
                break;
            case BaseDateMsgRequestor.MIC_STATE:
                // optLong and optInt turn a missing field into 0, so a hook can receive userId 0
                // or state 0 when the server leaves a field out.
                onMicStateChanged(json.optLong("userId"), json.optInt("state"));
                break;
            case BaseDateMsgRequestor.VIDEO_STATE:
                onVideoStateChanged(json.optLong("userId"), json.optInt("state"));
                break;
            case BaseDateMsgRequestor.SEAT_STATE:
                onSeatStateChanged(json.optLong("userId"), json.optInt("state"));
                break;
            case BaseDateMsgRequestor.VOLUME:
                // The volume level is read from the same "state" key as the mic, video and seat
                // states.
                onVolumeChanged(json.optLong("userId"), json.optInt("state"));
                break;
            case BaseDateMsgRequestor.REQUEST_RESULT:
                onRequestResult(json.optInt("reportId"), json.optInt("result"));
                break;
            case BaseDateMsgRequestor.ROOM_START:
                onRoomStart();
                break;
            case BaseDateMsgRequestor.ROOM_STOP:
                onRoomStop();
                break;
            case BaseDateMsgRequestor.MIC_SWITCH:
                onMicSwitch(json.optInt("isOpen"));
                break;
            case BaseDateMsgRequestor.MIC_COUNT:
                onMicCountChanged(json.optInt("count"));
                break;
            case BaseDateMsgRequestor.KICK_REASON:
                onKickReason(json.optString("reason"));
                break;
            case BaseDateMsgRequestor.CLOSE_REASON:
                onCloseReason(json.optString("reason"));
                break;
            case BaseDateMsgRequestor.LIVE_STATE:
                // Only a state of exactly 1 counts as live; 0, a missing key or any other value,
                // such as 2, gives false.
                onLiveStateChanged(json.optInt("state") == 1);
                break;
            case BaseDateMsgRequestor.MODE:
                onModeChanged(json.optInt("mode"));
                break;
            case BaseDateMsgRequestor.MEMBER_JOIN:
                // The member's fields are read from the top level of the message, not from a
                // nested object.
                onMemberJoin(parseMember(json));
                break;
            case BaseDateMsgRequestor.MEMBER_LEAVE:
                onMemberLeave(parseMember(json));
                break;
            case BaseDateMsgRequestor.MEMBER_UPDATE:
                onMemberUpdate(parseMember(json));
                break;
            case BaseDateMsgRequestor.ONLINE_MEMBERS:
                onOnlineMembers(parseMembers(json.optJSONArray("members")));
                break;
            case BaseDateMsgRequestor.RANK_MEMBERS:
                onRankMembers(parseMembers(json.optJSONArray("members")));
                break;
            case BaseDateMsgRequestor.GIFT_RECORDING:
                onGiftRecording(new RoomGiftRecordingParser(json));
                break;
            case BaseDateMsgRequestor.SEND_EMOJI:
                onEmoji(json.optLong("userId"), json.optInt("index"), json.optInt("result"));
                break;
            case BaseDateMsgRequestor.OPERATE_USER:
                onOperateUser(json.optLong("userId"));
                break;
            case SocketMessagFormer.SEND_GIFT:
                // a refused gift is no gift: the room's own listener shows the reason
                if (json.optLong("TagCode") != 0) {
                    if (base != null) {
                        base.onMessage(json);
                    }
                    break;
                }
                RoomSendGiftParser parser = new RoomSendGiftParser(json);
                // parse2 runs before the hook, so onSendGift receives a parser that has already
                // read the gift.
                parser.parse2();
                onSendGift(parser);
                break;
            default:
                // Any tag not handled above is forwarded untouched; with no base it is ignored.
                if (base != null) {
                    base.onMessage(json);
                }
                break;
        }
    }

    /** A seat: "seatIndex", "userId", "nickname", "sex", "portrait", "state", "micClosed", ... */
    public static DateSeat parseSeat(JSONObject json) {
        // A null object gives null, which parseSeats leaves out of its list.
        if (json == null) {
            return null;
        }
        DateSeat seat = new DateSeat();
        seat.seatIndex = json.optInt("seatIndex");
        // seatType falls back to TYPE_GUEST when the key is absent, while the other ints fall back
        // to 0 and the two strings to null.
        seat.seatType = json.optInt("seatType", DateSeat.TYPE_GUEST);
        seat.setUserId(json.optLong("userId"));
        seat.setNickName(json.optString("nickname", null));
        seat.setSex(json.optInt("sex"));
        seat.setPortraitUrl(json.optString("portrait", null));
        seat.state = json.optInt("state");
        // These flags are true only for the value 1; for example, 2 or a missing key gives false.
        seat.micClosed = json.optInt("micClosed") == 1;
        seat.micClosedByManager = json.optInt("micClosedByManager") == 1;
        seat.videoState = json.optInt("videoState");
        return seat;
    }

    public static ArrayList<DateSeat> parseSeats(JSONArray array) {
        // Returns a new list even for a null array and skips entries that are not objects, so
        // positions can shift: [seat, 5, seat] gives a list of two seats.
        ArrayList<DateSeat> seats = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                DateSeat seat = parseSeat(array.optJSONObject(i));
                if (seat != null) {
                    seats.add(seat);
                }
            }
        }
        return seats;
    }

    private static RoomMember parseMember(JSONObject json) {
        // Only userId, nickname, sex and portrait are read; any other member field stays as the
        // constructor leaves it.
        RoomMember member = new RoomMember(json.optLong("userId"), json.optString("nickname", null));
        member.setSex(json.optInt("sex"));
        member.setPortraitUrl(json.optString("portrait", null));
        return member;
    }

    private static List<RoomMember> parseMembers(JSONArray array) {
        List<RoomMember> members = new ArrayList<>();
        // The null test sits in the loop condition, so a null array gives an empty list instead of
        // an exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            members.add(parseMember(array.optJSONObject(i)));
        }
        return members;
    }

    /** A sent gift: the date-song room shows it itself, the date rooms through the room's own listener. */
    public void onSendGift(RoomSendGiftParser parser) {
    }

    /**
     * host may be null and both lists may be empty but are never null, as onMessage builds them.
     */
    public void onRoomSeatInfo(DateSeat host, ArrayList<DateSeat> seats, ArrayList<DateSeat> applies) {
    }

    public void onSeatListChanged(ArrayList<DateSeat> seats) {
    }

    public void onApplyListChanged(ArrayList<DateSeat> applies) {
    }

    public void onHostChanged(DateSeat host) {
    }

    public void onMicStateChanged(long userId, int state) {
    }

    public void onVideoStateChanged(long userId, int state) {
    }

    public void onSeatStateChanged(long userId, int state) {
    }

    public void onVolumeChanged(long userId, int state) {
    }

    /**
     * reportId and result come in as 0 when the message lacks them.
     */
    public void onRequestResult(int reportId, int result) {
    }

    public void onRoomStart() {
    }

    public void onRoomStop() {
    }

    public void onMicSwitch(int isOpen) {
    }

    public void onMicCountChanged(int count) {
    }

    public void onKickReason(String reason) {
    }

    public void onCloseReason(String reason) {
    }

    /**
     * ok is true only when the message's "state" was exactly 1.
     */
    public void onLiveStateChanged(boolean ok) {
    }

    /**
     * code is the message's "mode" value, or 0 when it is missing.
     */
    public void onModeChanged(int code) {
    }

    public void onMemberJoin(RoomMember member) {
    }

    public void onMemberLeave(RoomMember member) {
    }

    public void onMemberUpdate(RoomMember member) {
    }

    public void onGiftRecording(RoomGiftRecordingParser parser) {
    }

    /** A seated user played the emoji at index of the room's list; result is the result frame the server chose (0: none). */
    public void onEmoji(long userId, int index, int result) {
    }

    /**
     * The list is never null; it holds one member for each slot of the message's "members" array.
     */
    public void onOnlineMembers(List<RoomMember> members) {
    }

    /** The seated user a tap asked the operations on (OPERATE_USER's answer). */
    public void onOperateUser(long userId) {
    }

    public void onRankMembers(List<RoomMember> members) {
    }

    public void onPlaybackStateChanged(long isOpen) {
    }

    public void onCaptureStateChanged(long isOpen) {
    }

    public void onMicCheckResult(long result, ArrayList<Long> missAudience, ArrayList<Long> missAnchor) {
    }

    /** The user logged out while in the room. */
    protected void onLogout() {
    }
}
