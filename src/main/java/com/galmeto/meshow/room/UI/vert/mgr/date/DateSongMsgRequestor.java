package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;

import com.galmeto.kkcommon.room.ICommonAction;

/** The date-song room's requests: the mic queue, the host seat, the live and the seats. */
public class DateSongMsgRequestor extends BaseDateMsgRequestor {

    /** Hears the results of the requests. */
    public interface IMsgRequestorCallback {
        /** true while the room is being left: nothing more is asked */
        boolean isRoomExiting();

        /** A request's result code (1000 done). */
        void onResult(long result);

        void onUserUpdate(String userId);
    }

    private final IMsgRequestorCallback callback;

    public DateSongMsgRequestor(Context context, ICommonAction action, long roomId, IMsgRequestorCallback callback) {
        super(context, action, roomId);
        this.callback = callback;
    }

    /** While the room is being left only the leave (of the queue, a seat, the host place) goes. */
    @Override
    protected void send(int msgTag, Object... keysAndValues) {
        if (callback != null && callback.isRoomExiting() && msgTag != CANCEL_APPLY && msgTag != LEAVE_SEAT
                && msgTag != LEAVE_HOST) {
            return;
        }
        super.send(msgTag, keysAndValues);
    }

    /** Passes a request's result (a REQUEST_RESULT message) on. */
    public void onRequestResult(long result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /** Joins the queue for a guest seat. */
    public void applyMic() {
        send(APPLY_MIC);
    }

    public void applyHost() {
        send(APPLY_HOST);
    }

    /** Starts the room's live (the room owner). */
    public void startLive() {
        send(ROOM_START);
    }

    public void stopLive() {
        send(ROOM_STOP);
    }

    /** The host's camera: 1 on, 0 off. */
    public void requestVideoState(int state) {
        send(VIDEO_STATE, "state", state);
    }

    /** Moves the users of two seats. */
    public void switchSeat(long fromUserId, long toUserId, int from, int to) {
        send(SWITCH_SEAT, "fromUserId", fromUserId, "toUserId", toUserId, "from", from, "to", to);
    }
}
