/*
 * Builds the date-song room's top line on GuideTopLineManager's follow-button top line, relabels
 * its panel with the play-rule string, and gives a GuideTopLineView as its view.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.GuideTopLineView;

/** The date-song room's top line. */
public class DateSongTopLineManager extends GuideTopLineManager<GuideTopLineView> {

    public DateSongTopLineManager(IFrag2MainAction mainAction, Context context, View root,
                                  RoomListener.OnTopLineClickListener listener) {
        // The cast needs top_line_panel in root to be a TextView; any other view type throws
        // ClassCastException here.
        super(mainAction, context, root, listener);
        // its panel opens the play rules (DateSongVertFragment's onPanelClick)
        ((TextView) root.findViewById(R.id.top_line_panel)).setText(R.string.kk_date_song_play_rule);
    }

    @Override
    protected GuideTopLineView createView() {
        return new GuideTopLineView<>();
    }
}
