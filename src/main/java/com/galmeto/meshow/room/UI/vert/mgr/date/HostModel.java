package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateSeat;

/** The host seat of the date-song room the user is in. */
public class HostModel {

    private static DateSeat host;

    /** The host seat; null while the room has none. */
    public static synchronized DateSeat getHost() {
        return host;
    }

    public static synchronized void setHost(DateSeat seat) {
        if (seat != null) {
            seat.seatType = DateSeat.TYPE_HOST;
        }
        host = seat;
    }

    /** true when the user sits on the host seat */
    public static synchronized boolean isSelfHost() {
        return isHost(CommonSetting.getInstance().getUserId());
    }

    public static synchronized boolean isHost(long userId) {
        return host != null && !host.isEmpty() && host.getUserId() == userId;
    }

    /** The room is left. */
    public static synchronized void clear() {
        host = null;
    }
}
