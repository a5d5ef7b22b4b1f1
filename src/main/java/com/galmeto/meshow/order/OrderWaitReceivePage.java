/*
 * Lists the seller's shipped orders waiting for receipt, with the same status pair, 1 and 4, given
 * to the UI and the model so both describe one list.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * The seller's shipped orders waiting for receipt.
 */
public class OrderWaitReceivePage extends OrderListPage {

    public OrderWaitReceivePage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderUI createUI(View rootView) {
        return new BaseOrderUI(context, rootView, 1, 4);
    }

    @Override
    protected BaseOrderModel createModel() {
        return new BaseOrderModel(context, 1, 4);
    }
}
