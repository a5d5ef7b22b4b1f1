package com.galmeto.meshow.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * The first-charge offer shown in a room: what the user gets with his first charge; it closes on
 * a tap. from is where it was opened from (-1 the room), roomOwnerId the room it is shown in.
 */
public class FirstPaymentWindow extends Dialog {

    private final int from;
    private final long roomOwnerId;

    public FirstPaymentWindow(Context context, int from, long roomOwnerId) {
        super(context);
        this.from = from;
        this.roomOwnerId = roomOwnerId;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = Util.dip2px(context, 16);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText(R.string.kk_room_first_charge_tip);
        content.addView(title);
        TextView offer = new TextView(context);
        offer.setTextColor(Color.DKGRAY);
        offer.setText(R.string.kk_first_payment_offer);
        content.addView(offer);
        content.setOnClickListener(v -> dismiss());
        setContentView(content);
    }
}
