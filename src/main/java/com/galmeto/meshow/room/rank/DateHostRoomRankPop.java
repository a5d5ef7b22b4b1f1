package com.galmeto.meshow.room.rank;

import android.content.Context;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * The rank pop of the date host's room (the actor's side); a horizontal room shows it as the
 * king's rank.
 */
public class DateHostRoomRankPop extends RoomDateRankPop {

    public DateHostRoomRankPop(Context context, RoomListener.RoomRankListener rankListener, RoomListener.RoomAudienceListener audienceListener,
                               boolean kingMode, BaseKKFragment fragment, RoomPopStack popStack) {
        super(context, null, rankListener, kingMode, audienceListener, fragment);
    }
}
