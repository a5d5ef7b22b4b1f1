/*
 * Shows the business services menu and sends each entry to its screen. Three entries open
 * MyOrderActivity with a key_type, one opens CommodityManageActivity, and the back button closes
 * the menu.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.order.CommodityManage.CommodityManageActivity;

/**
 * The user's business services (opened from the Me tab): my orders, my goods, the seller's order
 * management and distribution orders (MyOrderActivity's key_type 1, 2 and 3).
 */
public class BusinessServicesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_business_services_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_business_service_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        findViewById(R.id.business_my_order).setOnClickListener(v -> openOrders(1));
        findViewById(R.id.business_commodity_manage).setOnClickListener(
                v -> startActivity(new Intent(this, CommodityManageActivity.class)));
        findViewById(R.id.business_order_manage).setOnClickListener(v -> openOrders(2));
        findViewById(R.id.business_distribute_order).setOnClickListener(v -> openOrders(3));
    }

    /**
     * Every order entry goes through here, so MyOrderActivity always gets its mode as the int
     * extra "key_type", here 1, 2 or 3.
     */
    private void openOrders(int keyType) {
        startActivity(new Intent(this, MyOrderActivity.class).putExtra("key_type", keyType));
    }
}
