/*
 * Row holder for unpaid orders. bindOrder sets the price to the amount still due. Only when
 * tabType is 1 it shows a pay-now action, and a tap on it starts payment of that amount for the
 * order from the top activity, with request code 44.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.util.MeshowUtil;

/**
 * Holder for orders in state 1, waiting for payment: the buyer may pay the money still due.
 */
public class OrderWaitPaidViewHolder extends BaseOrderViewHolder {

    public OrderWaitPaidViewHolder(View itemView, int tabType, boolean enabled, BaseOrderViewHoderCallback callback) {
        super(itemView, tabType, enabled, callback);
    }

    @Override
    protected void onActionClick() {
        // Other tabs ignore the tap.
        if (tabType == 1) {
            KKCommonApplication.getInstance().withTopActivity(activity ->
                    MeshowUtil.startOrderPay(activity, orderInfo.orderNo, orderInfo.waitPayMoney, 44));
        }
    }

    @Override
    public void bindOrder(OrderInfo orderInfo) {
        super.bindOrder(orderInfo);
        statusText.setText(ResourceUtil.getString(R.string.kk_order_status_wait_paid));
        labelText.setText(ResourceUtil.getString(R.string.kk_order_wait_paid));
        // A null order stops here, before the price and the action, so the row shows only the
        // status and the label.
        if (orderInfo == null) {
            return;
        }
        setPrice(orderInfo.waitPayMoney);
        if (tabType == 1) {
            actionText.setText(ResourceUtil.getString(R.string.kk_pay_now));
            actionText.setVisibility(View.VISIBLE);
        }
    }
}
