/*
 * Gives BaseOrderModel the status values 0 and 1 as its first and second status.
 */
package com.galmeto.meshow.order;

import android.content.Context;

public class BuyerOrderAllModel extends BaseOrderModel{

    public BuyerOrderAllModel(Context context) {
        super(context);
    }

    @Override
    protected int getFirstStatus() {
        return 0;
    }

    @Override
    protected int getSecondStatus() {
        return 1;
    }
}
