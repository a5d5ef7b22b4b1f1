/*
 * Binds a row for an order whose refund has succeeded, showing the refunded amount and sending the
 * action button to the refund detail screen. bindOrder builds on the base binding, then overrides
 * the status, label and price. It then adds tab-specific details for tabs 2 and 3.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;

public class OrderRefundSuccessViewHolder extends BaseOrderViewHolder {

    public OrderRefundSuccessViewHolder(View itemView, int tabType, boolean enabled, BaseOrderViewHoderCallback callback) {
        super(itemView, tabType, enabled, callback);
    }

    @Override
    protected void onActionClick() {
        // The order and the tab type become the orderInfo and type extras that the refund screen
        // reads.
        Intent intent = new Intent(KKCommonApplication.getAppContext(), OrderRefundActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("type", tabType);
        KKCommonApplication.getInstance().withTopActivity(activity -> activity.startActivityForResult(intent, 101));
    }

    @Override
    public void bindOrder(OrderInfo orderInfo) {
        super.bindOrder(orderInfo);
        // Tab 3 shows settlement: settleStatus 2 means settled, and anything else or a null order
        // means invalid. Other tabs show refund success.
        if (tabType == 3) {
            if (orderInfo != null && orderInfo.settleStatus == 2) {
                statusText.setText(ResourceUtil.getString(R.string.kk_tab_settled));
            } else {
                statusText.setText(ResourceUtil.getString(R.string.kk_order_invalid));
            }
        } else {
            statusText.setText(ResourceUtil.getString(R.string.kk_order_status_refund_success));
        }
        labelText.setText(ResourceUtil.getString(R.string.kk_order_refund_label));
        if (orderInfo == null) {
            return;
        }
        // refundMoney is in hundredths, and %.2f always yields two decimals, so the last three
        // characters are the point and its two digits. Example: 1999 gives ¥19.99, six characters
        // long. The first three, ¥19, get 18 dp and the last three, .99, get 12 dp.
        String price = "¥" + String.format("%.2f", orderInfo.refundMoney / 100.0);
        // larger text for the whole amount, smaller for the decimal part
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(price);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(Util.dip2px(18.0F)), 0,
                price.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(Util.dip2px(12.0F)),
                price.length() - 3, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableStringBuilder);

        actionText.setText(ResourceUtil.getString(R.string.kk_refund_after_sales));
        actionText.setVisibility(View.VISIBLE);
        if (tabType == 2) {
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                consigneeText.setText(ResourceUtil.getString(R.string.kk_order_consignee_name, orderInfo.consigneeName));
                consigneeText.setVisibility(View.VISIBLE);
            }
            if (orderInfo.products != null && orderInfo.products.size() > 0) {
                ProductInfo orderProduct = orderInfo.products.get(0);
                if (orderInfo.orderType == 4 && orderProduct != null) {
                    // Zero passes this check, so a commission of 0 reads ¥0.00. Only the first
                    // product of an order of type 4 is checked, and this row uses the
                    // real-commission string rather than the pending row's.
                    if (orderProduct.distributorCommissionAmount >= 0) {
                        commissionText.setText(ResourceUtil.getString(R.string.kk_order_real_distribute_commission_mount, "¥" + String.format("%.2f", orderProduct.distributorCommissionAmount / 100.0D)));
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
