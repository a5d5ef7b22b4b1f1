/*
 * Sets three order tabs at construction. setUnderwayCount renames only the first tab to show the
 * count.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

/**
 * The tabs of the seller's orders: under way (with its count), completed, closed.
 */
public class OrderBarIndicator extends BaseBarIndicator {

    public OrderBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitles(context.getString(R.string.kk_order_tab_under_way), context.getString(R.string.kk_order_tab_complete),
                context.getString(R.string.kk_order_tab_closed));
    }

    public void setUnderwayCount(int count) {
        String title = getContext().getString(R.string.kk_order_tab_under_way);
        // A count of 3 gives the under-way title followed by "(3)". A count of 0 or less shows the
        // plain title, with no brackets.
        setTitle(0, count > 0 ? title + "(" + count + ")" : title);
    }
}
