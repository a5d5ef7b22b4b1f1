/*
 * Adds a clear button to the base rank pop through its header hook. The button only calls the
 * given callback. The pop is built with king mode off and no fragment.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * The date-song room's rank pop: for the room's owner or an admin (a public rank) it has a button
 * that clears the rank.
 */
public class DateSongRoomRankPop extends RoomDateRankPop {

    private final boolean isPublic;
    private final Callback0 cleanCallback;

    public DateSongRoomRankPop(Context context, View rankView, RoomPopStack popStack, boolean isPublic,
                               RoomListener.RoomRankListener rankListener, RoomListener.RoomAudienceListener audienceListener,
                               Callback0 cleanCallback) {
        super(context, rankView, rankListener, false, audienceListener, null);
        this.isPublic = isPublic;
        this.cleanCallback = cleanCallback;
    }

    /**
     * The base class calls this each time it builds its view: on the first getView and again after
     * release. isPublic and the callback are fixed at construction, so whether the button appears
     * never changes for one pop.
     */
    @Override
    protected void addHeaderViews(LinearLayout parent) {
        if (isPublic && cleanCallback != null) {
            Button clean = new Button(context);
            clean.setText(R.string.kk_date_rank_clean);
            clean.setOnClickListener(v -> cleanCallback.invoke());
            parent.addView(clean);
        }
    }
}
