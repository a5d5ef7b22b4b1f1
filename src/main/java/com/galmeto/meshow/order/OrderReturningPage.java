/*
 * Lists the seller's orders in refund, passing one status pair, 1 and 5, to both the UI and the
 * model so the rows match the list loaded.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * The seller's orders in refund.
 */
public class OrderReturningPage extends OrderListPage {

    public OrderReturningPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderUI createUI(View rootView) {
        return new BaseOrderUI(context, rootView, 1, 5);
    }

    @Override
    protected BaseOrderModel createModel() {
        return new BaseOrderModel(context, 1, 5);
    }
}
