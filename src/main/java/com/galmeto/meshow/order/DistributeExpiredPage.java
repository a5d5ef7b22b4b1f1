/*
 * Lists expired distributed orders by giving the UI and the model the same status pair, 2 and 7,
 * so the rows shown match the list loaded.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * The distributed orders that expired (closed).
 */
public class DistributeExpiredPage extends OrderListPage {

    public DistributeExpiredPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderUI createUI(View rootView) {
        return new BaseOrderUI(context, rootView, 2, 7);
    }

    @Override
    protected BaseOrderModel createModel() {
        return new BaseOrderModel(context, 2, 7);
    }
}
