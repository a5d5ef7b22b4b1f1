package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * A small tip over the goods-shelves button telling how many coupons the user can use; a tap on
 * it goes to the shelves.
 */
public class RoomCouponTipPop extends PopupWindow {

    private final Context context;
    private final TextView tipText;

    public RoomCouponTipPop(Context context, View.OnClickListener clickListener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        tipText.setBackgroundColor(0xFFFF5A5A);
        int padding = Util.dip2px(context, 6);
        tipText.setPadding(padding, padding / 2, padding, padding / 2);
        tipText.setOnClickListener(clickListener);
        setContentView(tipText);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows the count of usable coupons at the offset from the anchor. */
    public void show(View anchor, int count, int xOffset, int yOffset) {
        tipText.setText(context.getString(R.string.kk_room_coupon_tip, count));
        if (isShowing()) {
            update(anchor, xOffset, yOffset, -1, -1);
        } else {
            showAsDropDown(anchor, xOffset, yOffset);
        }
    }
}
