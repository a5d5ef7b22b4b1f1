package com.galmeto.meshow.order;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.kkcommon.activity.BaseActivity;

/**
 * The order screen outside a room: it shows MyOrderPopable's view for the order type under
 * "key_type" (1 my orders, 2 the seller's orders, 3 distribution orders) and hands results on to
 * its pages.
 */
public class MyOrderActivity extends BaseActivity {

    private MyOrderPopable orderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderView = new MyOrderPopable(this, getIntent().getIntExtra("key_type", 1), true);
        orderView.setCallback(this::finish);
        setContentView(orderView.getView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        orderView.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        orderView.clearPages();
        super.onDestroy();
    }
}
