/*
 * Runway manager for the date host that never updates or hides the runway. It shows the runway
 * through the base class and discards any exception that showing throws.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

public class DateHostRunwayManager extends RunwayManager {
    public DateHostRunwayManager(Context context, View root, long userId, int roomMode,
                                 RoomListener.RoomRankListener roomRankListener) {
        super(context, root, userId, roomMode, roomRankListener);
    }

    @Override
    protected void updateRunwayState() {

    }

    @Override
    protected void hideRunway(View root) {

    }

    @Override
    protected void showRunway(View root, RoomListener.RoomRankListener roomRankListener) {
        try {
            super.showRunway(root, roomRankListener);
        } catch (Exception e) {
            // ignored
        }
    }
}
