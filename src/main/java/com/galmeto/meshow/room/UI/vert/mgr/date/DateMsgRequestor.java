package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.meshow.room.UI.vert.DateVertFragment;

/** The date room's requests besides the seats: a seat's cancel, a seated user's operations, the seats. */
public class DateMsgRequestor extends BaseDateMsgRequestor {

    public DateMsgRequestor(DateVertFragment fragment) {
        super(fragment.getRoomActivity(), fragment.getAction(), fragment.getRoomId());
    }

    public void cancelSeat(int seatIndex) {
        send(CANCEL_SEAT, "seatIndex", seatIndex);
    }

    public void operateUser(long userId) {
        send(OPERATE_USER, "userId", userId);
    }
}
