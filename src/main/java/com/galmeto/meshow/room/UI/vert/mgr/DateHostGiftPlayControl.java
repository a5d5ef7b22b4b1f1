package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

/** The hosted date room's gifts on its seats, played as in the date room. */
public class DateHostGiftPlayControl extends DateGiftPlayControl {

    public DateHostGiftPlayControl(Context context, View root) {
        super(context, root);
    }

    /** The room is out of sight: the gifts in flight are taken off and the gift area hidden. */
    public void stop() {
        release();
        hide();
    }
}
