/*
 * Row holder for orders being refunded. On top of the base binding, bindOrder sets the status, the
 * paid-amount label and the after-sales action. A tap on the action opens OrderRefundActivity for
 * that order.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

/**
 * Holder for orders in state 5, a refund in progress; the action opens the refund's detail.
 */
public class OrderRefundViewHolder extends BaseOrderViewHolder {

    public OrderRefundViewHolder(View itemView, int tabType, boolean enabled, BaseOrderViewHoderCallback callback) {
        super(itemView, tabType, enabled, callback);
    }

    @Override
    protected void onActionClick() {
        // The order and the tab type travel as extras. The screen is started for result with
        // request code 101 from whatever activity is on top, so the result comes back to that
        // activity.
        Intent intent = new Intent(KKCommonApplication.getAppContext(), OrderRefundActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("type", tabType);
        KKCommonApplication.getInstance().withTopActivity(activity -> activity.startActivityForResult(intent, 101));
    }

    @Override
    public void bindOrder(OrderInfo orderInfo) {
        super.bindOrder(orderInfo);
        statusText.setText(ResourceUtil.getString(R.string.kk_order_status_wait_refund));
        labelText.setText(ResourceUtil.getString(R.string.kk_order_actually_paid_label));
        actionText.setText(ResourceUtil.getString(R.string.kk_refund_after_sales));
        // Unlike the other holders, the action shows on every tab, whatever tabType is.
        actionText.setVisibility(View.VISIBLE);
    }
}
