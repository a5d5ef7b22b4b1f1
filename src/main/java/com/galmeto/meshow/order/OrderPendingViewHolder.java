/*
 * Binds one order row for the pending state on top of the base holder's binding, and points its
 * action button at the refund detail screen. bindOrder lets the base class fill the row first and
 * then overrides the status, label and action texts, so the super call must come first. The extra
 * fields it shows depend on the tab type the holder was built with.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;

public class OrderPendingViewHolder extends BaseOrderViewHolder {

    public OrderPendingViewHolder(View itemView, int tabType, boolean enabled, BaseOrderViewHoderCallback callback) {
        super(itemView, tabType, enabled, callback);
    }

    @Override
    protected void onActionClick() {
        // The order and the tab type travel as extras that OrderRefundActivity reads back as
        // orderInfo and type. The type decides whether that screen offers customer service or
        // platform contact.
        Intent intent = new Intent(KKCommonApplication.getAppContext(), OrderRefundActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("type", tabType);
        // Only an application context is at hand here, so the screen is started from whichever
        // activity is on top, with request code 101.
        KKCommonApplication.getInstance().withTopActivity(activity -> activity.startActivityForResult(intent, 101));
    }

    @Override
    public void bindOrder(OrderInfo orderInfo) {
        super.bindOrder(orderInfo);
        // On tab 3 the status follows settlement: settleStatus 2 shows settled, and any other
        // value or a null order shows invalid. Every other tab shows refunding.
        if (tabType == 3) {
            if (orderInfo != null && orderInfo.settleStatus == 2) {
                statusText.setText(ResourceUtil.getString(R.string.kk_tab_settled));
            } else {
                statusText.setText(ResourceUtil.getString(R.string.kk_order_invalid));
            }
        } else {
            statusText.setText(ResourceUtil.getString(R.string.kk_order_refunding));
        }
        labelText.setText(ResourceUtil.getString(R.string.kk_order_actually_paid_label));
        actionText.setText(ResourceUtil.getString(R.string.kk_refund_after_sales));
        actionText.setVisibility(View.VISIBLE);
        // Status, label and action are set even for a null order, but the fields below need its
        // data.
        if (orderInfo == null) {
            return;
        }
        if (tabType == 2) {
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                consigneeText.setText(ResourceUtil.getString(R.string.kk_order_consignee_name, orderInfo.consigneeName));
                consigneeText.setVisibility(View.VISIBLE);
            }
            if (orderInfo.products != null && orderInfo.products.size() > 0) {
                ProductInfo orderProduct = orderInfo.products.get(0);
                if (orderInfo.orderType == 4 && orderProduct != null) {
                    // Zero passes this check, so an amount of 0 shows as ¥0.00 and 1234 shows as
                    // ¥12.34. Only the first product is read, and only for order type 4.
                    if (orderProduct.distributorCommissionAmount >= 0) {
                        commissionText.setText(ResourceUtil.getString(R.string.kk_order_distribute_commission_mount, "¥" + String.format("%.2f", orderProduct.distributorCommissionAmount / 100.0D)));
                        commissionText.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (tabType == 3) {
            if (!TextUtils.isEmpty(orderInfo.ownShopNickname)) {
                storeNameText.setText(ResourceUtil.getString(R.string.kk_order_store_name, orderInfo.ownShopNickname));
                storeNameText.setVisibility(View.VISIBLE);
            }
            // Without a positive add time, the create-time view is left untouched here.
            if (orderInfo.addTime > 0) {
                createTimeText.setText(ResourceUtil.getString(R.string.kk_order_create_time, Util.formatTime(orderInfo.addTime)));
                createTimeText.setVisibility(View.VISIBLE);
            }
        }
    }
}
