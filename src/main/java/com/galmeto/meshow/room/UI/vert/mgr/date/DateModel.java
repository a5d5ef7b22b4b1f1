package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateChoose;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The date room's seats and the guests' choices of a date round: two guests who chose each other
 * are a pair, which the room manager shows.
 */
public class DateModel extends BaseDateModel {

    public static final int PAIR_NONE = 0;
    public static final int PAIR_MATCHED = 1;

    private final DateRoomManager manager;

    public DateModel(DateRoomManager manager) {
        this.manager = manager;
    }

    /** The choices come in; each mutual choice is shown as a pair. */
    @Override
    public void setChoices(List<DateChoose> list) {
        super.setChoices(list);
        for (DateChoose choice : new ArrayList<>(choices)) {
            if (choice.userId < choice.chosenUserId && getPairState(choice.userId) == PAIR_MATCHED) {
                manager.showDatePair(getSeat(choice.userId), getSeat(choice.chosenUserId));
            }
        }
    }

    /** PAIR_MATCHED when the guest and the one he chose chose each other. */
    public int getPairState(long userId) {
        DateChoose choice = getChoice(userId);
        if (choice == null) {
            return PAIR_NONE;
        }
        DateChoose back = getChoice(choice.chosenUserId);
        return back != null && back.chosenUserId == userId ? PAIR_MATCHED : PAIR_NONE;
    }

    /** A seated guest who has not chosen yet may send his heart. */
    public boolean canShowHeart(long userId) {
        return isOnSeat(userId) && getChoice(userId) == null;
    }

    /** The seated guests the user may choose from: everyone seated but himself. */
    public List<DateSeat> getHeartTarget() {
        List<DateSeat> targets = new ArrayList<>();
        long self = CommonSetting.getInstance().getUserId();
        for (DateSeat seat : getSeats()) {
            if (!seat.isEmpty() && seat.getUserId() != self) {
                targets.add(seat);
            }
        }
        return targets;
    }
}
