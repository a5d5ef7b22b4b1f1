/*
 * Lists all distributed orders by passing the same status pair, 2 and 1, to both the UI and the
 * model, which must agree for rows to match.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * All orders of the products the user distributes.
 */
public class DistributeOrderAllPage extends OrderListPage {

    public DistributeOrderAllPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderUI createUI(View rootView) {
        return new BaseOrderUI(context, rootView, 2, 1);
    }

    @Override
    protected BaseOrderModel createModel() {
        return new BaseOrderModel(context, 2, 1);
    }
}
