/*
 * Returns the same status pair, 0 and 1, as BuyerOrderAllModel, so this page's view and model use
 * matching statuses.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.view.View;

/**
 * 会员主页 业务进行中.”(卖家向会员出售商品)”,全部
 */
public class BuyerOrderAllUI extends BaseOrderUI {

    public BuyerOrderAllUI(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    public int getFirstStatus() {
        return 0;
    }

    @Override
    public int getSecondStatus() {
        return 1;
    }
}
