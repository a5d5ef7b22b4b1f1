/*
 * Lists the seller's completed orders by giving OrderListPage a view and a model built from the
 * same two arguments, 1 and 6.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * The seller's completed (received) orders.
 */
public class BusinessOrderCompletePage extends OrderListPage {

    public BusinessOrderCompletePage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderUI createUI(View rootView) {
        return new BaseOrderUI(context, rootView, 1, 6);
    }

    @Override
    protected BaseOrderModel createModel() {
        return new BaseOrderModel(context, 1, 6);
    }
}
