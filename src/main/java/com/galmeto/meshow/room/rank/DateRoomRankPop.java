/*
 * Ties this rank pop's showing state to the room's pop stack. It counts as showing only while it
 * is the stack's top pop and the stack is visible, and dismiss closes the stack only in that case.
 * A dismiss call while another pop is on top therefore leaves that pop alone.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * The date room's own rank pop, shown on the room's pop stack.
 */
public class DateRoomRankPop extends RoomDateRankPop {

    private final RoomPopStack popStack;

    public DateRoomRankPop(Context context, View rootView, RoomListener.RoomRankListener rankListener,
                           RoomListener.RoomAudienceListener audienceListener, BaseKKFragment fragment, RoomPopStack popStack) {
        super(context, rootView, rankListener, false, audienceListener, fragment);
        this.popStack = popStack;
    }

    public boolean isShowing() {
        return popStack.getTopPop() == this && popStack.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popStack.dismiss();
        }
    }
}
