/*
 * Fixes the distributor's order bar to four titles taken from string resources at construction.
 * Their order is the order in which BaseBarIndicator numbers the tabs.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

/**
 * The tabs of the distributor's orders: all, under way, settled, expired.
 */
public class DistributeOrderBarIindicator extends BaseBarIndicator {

    public DistributeOrderBarIindicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitles(context.getString(R.string.kk_order_tab_all), context.getString(R.string.kk_order_tab_under_way),
                context.getString(R.string.kk_tab_settled), context.getString(R.string.kk_order_tab_expired));
    }
}
