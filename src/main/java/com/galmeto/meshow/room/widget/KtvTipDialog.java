/*
 * Builds its layout in code: a white vertical panel holding the tip text and a blue close text set
 * to the end, which dismisses the dialog on a tap.
 */
package com.galmeto.meshow.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * Tells a visitor of a KTV room how it works, with a button that closes the tip.
 */
public class KtvTipDialog extends Dialog {

    public KtvTipDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 16 dp is turned into pixels once and used for all four inner sides and for the gap above
        // the close text.
        int padding = Util.dip2px(context, 16);
        content.setPadding(padding, padding, padding, padding);
        TextView tip = new TextView(context);
        tip.setTextColor(Color.BLACK);
        tip.setText(R.string.kk_ktv_tip);
        content.addView(tip);
        TextView close = new TextView(context);
        close.setTextColor(Color.BLUE);
        // END sets the close text to the end side of its own view, whichever way the text runs.
        close.setGravity(Gravity.END);
        close.setPadding(0, padding, 0, 0);
        close.setText(R.string.kk_know);
        close.setOnClickListener(v -> dismiss());
        content.addView(close);
        setContentView(content);
    }
}
