package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateSeat;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosted date room's seats: the host seat and the guest seats, the first half of them for men
 * and the second half for women.
 */
public class DateHostModel extends BaseDateModel {

    private DateSeat hostSeat;

    public synchronized DateSeat getHostSeat() {
        return hostSeat;
    }

    public void setHostSeat(DateSeat seat) {
        synchronized (this) {
            if (seat != null) {
                seat.seatType = DateSeat.TYPE_HOST;
            }
            hostSeat = seat;
        }
        for (IDataObserver observer : observers()) {
            observer.onHostChanged();
        }
    }

    /** The guest seats. */
    public List<DateSeat> getGuestSeats() {
        return getSeats();
    }

    /** The host seat (when the room has one) first, then the guest seats. */
    public List<DateSeat> getAllSeats() {
        List<DateSeat> all = new ArrayList<>();
        DateSeat host = getHostSeat();
        if (host != null) {
            all.add(host);
        }
        all.addAll(getSeats());
        return all;
    }

    /** The seat the user sits on, the host seat included, or null. */
    public DateSeat getMySeat() {
        long self = CommonSetting.getInstance().getUserId();
        return isOnHostSeat() ? getHostSeat() : getSeat(self);
    }

    public boolean isOnHostSeat() {
        DateSeat host = getHostSeat();
        return host != null && !host.isEmpty() && host.getUserId() == CommonSetting.getInstance().getUserId();
    }

    public boolean isOnMaleSeat() {
        DateSeat mine = getSeat(CommonSetting.getInstance().getUserId());
        return mine != null && !isFemaleSeat(mine);
    }

    public boolean isOnFemaleSeat() {
        DateSeat mine = getSeat(CommonSetting.getInstance().getUserId());
        return mine != null && isFemaleSeat(mine);
    }

    private synchronized boolean isFemaleSeat(DateSeat seat) {
        return seat.seatIndex >= seats.size() / 2;
    }

    @Override
    public void clear() {
        setHostSeat(null);
        super.clear();
    }
}
