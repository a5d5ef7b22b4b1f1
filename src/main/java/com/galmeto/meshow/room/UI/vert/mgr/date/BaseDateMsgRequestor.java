package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;

import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;

/**
 * Sends a date room's seat requests over the room socket. The room socket's date messages (the
 * tags below) carry the same names both ways: the server answers a request under its tag, and
 * REQUEST_RESULT tells a request's result code (1000 for done) with the request's tag as
 * "reportId".
 */
public abstract class BaseDateMsgRequestor {
    /** host, seats and apply queue: "host", "seats", "applies" */
    public static final int ROOM_SEAT_INFO = 10025001;
    public static final int SEAT_LIST = 10025002;
    public static final int APPLY_LIST = 10025003;
    public static final int HOST_CHANGED = 10025004;
    /** a user's mic: "userId", "state" (1 open), "seatType" */
    public static final int MIC_STATE = 10025005;
    public static final int VIDEO_STATE = 10025006;
    public static final int SEAT_STATE = 10025007;
    public static final int VOLUME = 10025008;
    /** "reportId" (the request's tag) and "result" */
    public static final int REQUEST_RESULT = 10025009;
    public static final int ROOM_START = 10025010;
    public static final int ROOM_STOP = 10025011;
    public static final int MIC_SWITCH = 10025012;
    public static final int MIC_COUNT = 10025013;
    public static final int KICK_REASON = 10025014;
    public static final int CLOSE_REASON = 10025015;
    public static final int LIVE_STATE = 10025016;
    public static final int MODE = 10025017;
    public static final int SWITCH_SEAT = 10025018;
    /** asks for a guest seat: the user joins the apply queue */
    public static final int APPLY_MIC = 10025019;
    /** asks for the host seat */
    public static final int APPLY_HOST = 10025020;
    public static final int CANCEL_APPLY = 10025021;
    public static final int LEAVE_SEAT = 10025022;
    public static final int LEAVE_HOST = 10025023;
    public static final int MEMBER_JOIN = 10025024;
    public static final int MEMBER_LEAVE = 10025025;
    public static final int MEMBER_UPDATE = 10025026;
    /** the room's online members: "members" with "userId", "nickname", ... */
    public static final int ONLINE_MEMBERS = 10025027;
    /** the room's gift rank, the most given first: "members" with "userId", "nickname", "total" */
    public static final int RANK_MEMBERS = 10025028;
    public static final int GIFT_RECORDING = 10025033;
    /**
     * A seated user plays an emoji on his seat: "index" of the room's emoji list; the room hears
     * "userId", "index" and "result" (the result frame the server chose, 0 for none).
     */
    public static final int SEND_EMOJI = 10025034;

    /** asks for the date round going on (the date rooms) */
    public static final int DATE_STATE = 10025040;
    /** asks for a seat by its index: "seatIndex", "userId" (the user put on it) */
    public static final int REQUEST_SEAT = 10025041;
    public static final int CANCEL_SEAT = 10025042;
    /** opens the operations on a seated user: "userId" */
    public static final int OPERATE_USER = 10025043;
    /** a guest's choice in the date round: "position" (the seat chosen), "animType" */
    public static final int CHOOSE = 10025044;
    /** the host puts a user off his seat: "userId" */
    public static final int KICK_SEAT = 10025045;

    public static final int RESULT_DONE = 1000;

    protected final Context context;
    protected final ICommonAction action;
    protected final long roomId;

    protected BaseDateMsgRequestor(Context context, ICommonAction action, long roomId) {
        this.context = context;
        this.action = action;
        this.roomId = roomId;
    }

    protected void send(int msgTag, Object... keysAndValues) {
        if (action != null) {
            action.sendMessage(SocketMessagFormer.buildMessage(msgTag, keysAndValues));
        }
    }

    /** Asks for the host, the seats and the apply queue. */
    public void requestRoomSeats(long roomId) {
        send(ROOM_SEAT_INFO, "roomId", roomId);
    }

    public void requestApplyList() {
        send(APPLY_LIST);
    }

    public void cancelApply() {
        send(CANCEL_APPLY);
    }

    public void leaveSeat() {
        send(LEAVE_SEAT);
    }

    public void leaveHost() {
        send(LEAVE_HOST);
    }

    public void requestDateState() {
        send(DATE_STATE);
    }

    /** Asks for the seat at the index for the user. */
    public void requestSeat(int seatIndex, long userId) {
        send(REQUEST_SEAT, "seatIndex", seatIndex, "userId", userId);
    }

    /** The user chooses the guest at the position; animType is the heart's animation. */
    public void choose(int position, long animType) {
        send(CHOOSE, "position", position, "animType", animType);
    }

    /** The user's mic on his seat: state 1 open, 0 closed; seatType 2 the host seat. */
    public void sendMicState(long userId, int state, int seatType) {
        send(MIC_STATE, "userId", userId, "state", state, "seatType", seatType);
    }
}
