/*
 * Shows four bar tabs whose titles each carry an order count. setOrderCounts builds every title
 * from a string resource plus the count in brackets. It renames the existing tabs in place when
 * the bar already has one child per title, and otherwise sets all titles at once.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

/**
 * The tabs of the seller's orders under way, each with its count: to ship, to pay, to receive,
 * refunding.
 */
public class BusinessUnderWayIndicator extends BaseBarIndicator {

    /**
     * The order here must match the argument order of setOrderCounts, because counts are paired
     * with titles by index.
     */
    private static final int[] TITLES = {R.string.kk_order_tab_wait_ship, R.string.kk_order_tab_wait_pay,
            R.string.kk_tab_wait_receive, R.string.kk_order_tab_refunding};

    public BusinessUnderWayIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero counts are set at once, so the tabs show "(0)" until real counts arrive.
        setOrderCounts(0, 0, 0, 0);
    }

    public void setOrderCounts(int waitShip, int waitPay, int waitReceive, int refunding) {
        int[] counts = {waitShip, waitPay, waitReceive, refunding};
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            // A wait-pay count of 3 gives the wait-pay title followed by "(3)".
            titles[i] = getContext().getString(TITLES[i]) + "(" + counts[i] + ")";
        }
        if (getChildCount() == TITLES.length) {
            for (int i = 0; i < titles.length; i++) {
                setTitle(i, titles[i]);
            }
        } else {
            setTitles(titles);
        }
    }
}
