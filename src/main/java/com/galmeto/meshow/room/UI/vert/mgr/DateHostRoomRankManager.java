/*
 * Specializes the date room rank manager for the host side. The only change is that the rank pop
 * it creates is a DateHostRoomRankPop, built from the inherited context, listeners, fragment and
 * pop stack.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.rank.DateHostRoomRankPop;
import com.galmeto.meshow.room.rank.RoomDateRankPop;

/**
 * 相亲主播端房间内榜单
 */
public class DateHostRoomRankManager extends DateRoomRankManager {
    public DateHostRoomRankManager(View root, Context context, RoomListener.RoomRankListener roomRankListener,
                                   RoomListener.RoomAudienceListener roomAudienceListener,
                                   CustomProgressDialog progressDialog, BaseKKFragment fragment,
                                   RoomPopStack roomPopStack) {
        super(root, context, roomRankListener, roomAudienceListener, progressDialog, fragment, roomPopStack);
    }

    @Override
    protected RoomDateRankPop createRankPop() {
        // The flag passed as isVertical is true when isHoriMode() or isLandscape holds, and false
        // only when both are false.
        boolean isVertical = isHoriMode() || isLandscape;
        return new DateHostRoomRankPop(context, rankListener, audienceListener, isVertical,
                fragment, popStack);
    }
}
