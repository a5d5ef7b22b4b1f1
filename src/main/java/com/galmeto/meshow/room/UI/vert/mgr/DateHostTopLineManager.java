/*
 * Top-line manager for the date host that gives the generic base a DateHostTopLineView and changes
 * only the show check; room info is passed straight to the base.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.DateHostTopLineView;

public class DateHostTopLineManager extends GuideTopLineManager<DateHostTopLineView> {

    public DateHostTopLineManager(IFrag2MainAction mainAction, Context context, View root,
                                  RoomListener.OnTopLineClickListener popTopLineListener) {
        super(mainAction, context, root, popTopLineListener);
    }

    @Override
    protected DateHostTopLineView createView() {
        return new DateHostTopLineView();
    }


    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        super.setRoomInfo(roomInfo);
    }

    @Override
    public boolean canShowTopLine(boolean show) {
        // A request to show is allowed only when the view is already showing; requests to hide use
        // the base class rule.
        if (show) {
            return topLineView.isShowing();
        }

        return super.canShowTopLine(show);
    }
}
