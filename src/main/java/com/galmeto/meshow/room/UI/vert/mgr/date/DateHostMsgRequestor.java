package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.room.IFrag2MainAction;

/** The hosted date room's requests besides the seats: the host puts a user off his seat. */
public class DateHostMsgRequestor extends BaseDateMsgRequestor {

    /** The host room names its room in each request (requestRoomSeats), so none is kept here. */
    public DateHostMsgRequestor(IFrag2MainAction action) {
        super(null, action, 0);
    }

    public void kickOut(long userId) {
        send(KICK_SEAT, "userId", userId);
    }
}
