/*
 * Binds a list row for a closed or auto-cancelled order. The status text depends on tabType and
 * settleStatus and is always coloured kk_fe3824. The unpaid amount is shown in two font sizes, the
 * action button is hidden, and the consignee, commission, store and time rows are added by
 * tabType.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;

import java.util.ArrayList;

/**
 * 类描述：自动取消订单ViewHolder
 */

public class OrderAutoCancelViewHolder extends BaseOrderViewHolder {

    public OrderAutoCancelViewHolder(View itemView, int type, boolean isLiveOrder, BaseOrderViewHoderCallback callback) {
        super(itemView, type, isLiveOrder, callback);
    }

    /**
     * No action for these orders, and the action button is hidden in bindOrder.
     */
    @Override
    protected void onActionClick() {

    }

    /**
     * Status, colour and label are applied before the null check, so a null order still gets them.
     */
    @Override
    public void bindOrder(OrderInfo orderInfo) {
        super.bindOrder(orderInfo);

        // tabType 3 shows "settled" when settleStatus is 2 and "invalid" otherwise. Other tabTypes
        // show "closed".
        if (tabType == 3) {
            if (orderInfo != null && orderInfo.settleStatus == 2) {
                statusText.setText(ResourceUtil.getString(R.string.kk_tab_settled));
            } else {
                statusText.setText(ResourceUtil.getString(R.string.kk_order_invalid));
            }
        } else {
            statusText.setText(ResourceUtil.getString(R.string.kk_order_close));
        }
        // The status color is the same for every tabType.
        statusText.setTextColor(Util.getColor(R.color.kk_fe3824));

        labelText.setText(ResourceUtil.getString(R.string.kk_order_unpaid));
        if (orderInfo == null) return;

        // waitPayMoney is divided by 100 and formatted to two decimals, e.g. 3999 gives "¥39.99".
        // The span ranges below rely on that fixed two-decimal ending.
        String totalPayNum="¥" + String.format("%.2f", orderInfo.waitPayMoney / 100.0);
        SpannableStringBuilder totalPay=new SpannableStringBuilder(totalPayNum);
        // The last three characters (separator and two decimals) are set smaller: in "¥39.99",
        // "¥39" uses Util.dip2px(18.0F) and ".99" uses Util.dip2px(12.0F).
        totalPay.setSpan(new AbsoluteSizeSpan(Util.dip2px(18.0F)),0,totalPayNum.length()-3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        totalPay.setSpan(new AbsoluteSizeSpan(Util.dip2px(12.0F)),totalPayNum.length()-3,totalPayNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(totalPay);

        // Hidden for every order, which matches the empty onActionClick().
        actionText.setVisibility(View.GONE);

        // For tabType 2 this holder shows the kk_order_real_distribute_commission_mount string,
        // while the shipped-order holder uses kk_order_distribute_commission_mount.
        if (tabType == 2) {
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                consigneeText.setText(ResourceUtil.getString(R.string.kk_order_consignee_name, orderInfo.consigneeName));
                consigneeText.setVisibility(View.VISIBLE);
            }
            ArrayList<ProductInfo> productInfos = orderInfo.products;
            if (productInfos != null && productInfos.size() > 0) {
                ProductInfo productInfo = orderInfo.products.get(0);
                if (orderInfo.orderType == 4) {
                    if (productInfo != null && productInfo.distributorCommissionAmount >= 0) {
                        commissionText.setText(ResourceUtil.getString(R.string.kk_order_real_distribute_commission_mount, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100.0)));
                        commissionText.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (tabType == 3) {
            // tabType 3 shows the store nickname when present and the creation time when addTime
            // is positive.
            if (!TextUtils.isEmpty(orderInfo.ownShopNickname)) {
                storeNameText.setText(ResourceUtil.getString(R.string.kk_order_store_name, orderInfo.ownShopNickname));
                storeNameText.setVisibility(View.VISIBLE);
            }
            if (orderInfo.addTime > 0) {
                createTimeText.setText(ResourceUtil.getString(R.string.kk_order_create_time, Util.formatTime(orderInfo.addTime)));
                createTimeText.setVisibility(View.VISIBLE);
            }
        }

    }
}
