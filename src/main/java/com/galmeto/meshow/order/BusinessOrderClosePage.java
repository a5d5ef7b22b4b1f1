/*
 * Lists the seller's closed orders by giving OrderListPage a view and a model built from the same
 * two arguments, 1 and 7.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * The seller's closed orders.
 */
public class BusinessOrderClosePage extends OrderListPage {

    public BusinessOrderClosePage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderUI createUI(View rootView) {
        return new BaseOrderUI(context, rootView, 1, 7);
    }

    @Override
    protected BaseOrderModel createModel() {
        return new BaseOrderModel(context, 1, 7);
    }
}
