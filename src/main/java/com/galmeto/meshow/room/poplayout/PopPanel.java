package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;

/**
 * The plain panel that the room's drawn pops show: a white vertical list with a 12dp margin inside,
 * usually under a black title line.
 */
public final class PopPanel {

    private PopPanel() {
    }

    public static LinearLayout create(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int padding = Util.dip2px(context, 12);
        panel.setPadding(padding, padding, padding, padding);
        return panel;
    }

    /** Adds a black title line (textRes, or none yet for 0) to the panel and returns it. */
    public static TextView addTitle(LinearLayout panel, int textRes) {
        TextView title = new TextView(panel.getContext());
        title.setTextColor(Color.BLACK);
        if (textRes != 0) {
            title.setText(textRes);
        }
        panel.addView(title);
        return title;
    }
}
