/*
 * Lists distributed orders under way by giving the UI and the model one status pair, 2 and 8, so
 * the rows shown match the list loaded.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * The distributed orders under way.
 */
public class DistributeUnderWayPage extends OrderListPage {

    public DistributeUnderWayPage(Context context) {
        super(context);
    }

    @Override
    protected BaseOrderUI createUI(View rootView) {
        return new BaseOrderUI(context, rootView, 2, 8);
    }

    @Override
    protected BaseOrderModel createModel() {
        return new BaseOrderModel(context, 2, 8);
    }
}
