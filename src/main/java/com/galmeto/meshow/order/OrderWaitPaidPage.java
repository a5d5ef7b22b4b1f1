/*
 * Lists the seller's orders waiting for payment, with the same status pair, 1 and 2, given to the
 * UI and the model so both describe one list.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * The seller's orders waiting for payment.
 */
public class OrderWaitPaidPage extends OrderListPage {

    public OrderWaitPaidPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderUI createUI(View rootView) {
        return new BaseOrderUI(context, rootView, 1, 2);
    }

    @Override
    protected BaseOrderModel createModel() {
        return new BaseOrderModel(context, 1, 2);
    }
}
