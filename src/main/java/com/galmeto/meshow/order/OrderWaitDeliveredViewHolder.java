/*
 * Row holder for paid orders awaiting shipment. bindOrder adds the status and the paid label, and
 * only when tabType is 2 it also shows a ship action and the consignee name. A tap on that action
 * asks the callback to ship the order by its number.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

/**
 * Holder for orders in state 2, paid and waiting for shipment: the seller may ship them.
 */
public class OrderWaitDeliveredViewHolder extends BaseOrderViewHolder {

    public OrderWaitDeliveredViewHolder(View itemView, int tabType, boolean enabled, BaseOrderViewHoderCallback callback) {
        super(itemView, tabType, enabled, callback);
    }

    @Override
    protected void onActionClick() {
        // On any other tab, or without a callback, the tap does nothing.
        if (tabType == 2 && callback != null) {
            callback.onShipOrder(orderInfo.orderNo);
        }
    }

    @Override
    public void bindOrder(OrderInfo orderInfo) {
        super.bindOrder(orderInfo);
        statusText.setText(ResourceUtil.getString(R.string.kk_order_status_wait_delivered));
        labelText.setText(ResourceUtil.getString(R.string.kk_order_actually_paid_label));
        // A null order keeps only the status and label texts.
        if (orderInfo == null) {
            return;
        }
        if (tabType == 2) {
            actionText.setText(ResourceUtil.getString(R.string.kk_shop));
            actionText.setVisibility(View.VISIBLE);
            // With no consignee name, the consignee line is left as the base binding set it.
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                consigneeText.setText(ResourceUtil.getString(R.string.kk_order_consignee_name, orderInfo.consigneeName));
                consigneeText.setVisibility(View.VISIBLE);
            }
        }
    }
}
