package com.galmeto.meshow.pay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the payment service's pay screen (billing is not rebuilt here). It pays nothing:
 * it closes at once with RESULT_CANCELED, so the order it was opened for stays unpaid.
 */
public class OrderPayActivity extends Activity {
    public static final String EXTRA_PAY_INFO = "payInfo";
    public static final String EXTRA_ORDER_NO = "orderNo";
    public static final String EXTRA_MONEY = "money";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
