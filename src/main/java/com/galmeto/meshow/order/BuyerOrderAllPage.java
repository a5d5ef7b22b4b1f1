/*
 * Provides the two factory methods OrderListPage requires, pairing BuyerOrderAllUI with
 * BuyerOrderAllModel for this page.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

public class BuyerOrderAllPage extends OrderListPage {

    public BuyerOrderAllPage(Context context) {
        super(context);
    }

    @Override
    protected BuyerOrderAllUI createUI(View rootView) {
        return new BuyerOrderAllUI(context, rootView);
    }

    @Override
    protected BuyerOrderAllModel createModel() {
        return new BuyerOrderAllModel(context);
    }
}
