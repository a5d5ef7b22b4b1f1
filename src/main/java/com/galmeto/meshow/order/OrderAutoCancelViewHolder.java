package com.galmeto.meshow.order;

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
     * No action for these orders, and q is hidden in a(OrderInfo).
     */
    @Override
    protected void a() {

    }

    @Override
    public void a(OrderInfo c) {
        super.a(c);

        if (a == 3) {
            if (c.settleStatus == 2) {
                f.setText(Util.k(R.string.kk_tab_settled));
            } else {
                f.setText(Util.k(R.string.kk_order_invalid));
            }
        } else {
            f.setText(Util.k(R.string.kk_order_close));
        }
        // The status color is the same for every value of a.
        f.setTextColor(Util.e(R.color.kk_fe3824));

        o.setText(Util.k(R.string.kk_order_unpaid));

        // waitPayMoney is divided by 100 to two decimals, so 3999 gives "¥39.99".
        String totalPayNum="¥" + String.format("%.2f", c.waitPayMoney / 100.0);
        SpannableStringBuilder totalPay=new SpannableStringBuilder(totalPayNum);
        // The last three characters (separator and two decimals) are set smaller: in "¥39.99",
        // "¥39" uses Util.a(18.0F) and ".99" uses Util.a(12.0F).
        totalPay.setSpan(new AbsoluteSizeSpan(Util.a(18.0F)),0,totalPayNum.length()-3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        totalPay.setSpan(new AbsoluteSizeSpan(Util.a(12.0F)),totalPayNum.length()-3,totalPayNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        p.setText(totalPay);

        q.setVisibility(View.GONE);

        if (c == null) return;

        if (a == 2) {
            if (!TextUtils.isEmpty(c.consigneeName)) {
                j.setText(Util.a(R.string.kk_order_consignee_name, c.consigneeName));
                j.setVisibility(View.VISIBLE);
            }
            ArrayList<ProductInfo> productInfos = c.products;
            if (productInfos != null && productInfos.size() > 0) {
                ProductInfo productInfo = c.products.get(0);
                // Same rule as the delivered holder (orderType 4, non-negative amount, divided by
                // 100), but with the kk_order_real_distribute_commission_mount string.
                if (c.orderType == 4) {
                    if (productInfo != null && productInfo.distributorCommissionAmount >= 0) {
                        k.setText(Util.a(R.string.kk_order_real_distribute_commission_mount, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100.0)));
                        k.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (a == 3) {
            if (!TextUtils.isEmpty(c.ownShopNickname)) {
                r.setText(Util.a(R.string.kk_order_store_name, c.ownShopNickname));
                r.setVisibility(View.VISIBLE);
            }
            if (c.addTime > 0) {
                s.setText(Util.a(R.string.kk_order_create_time, Util.e(c.addTime)));
                s.setVisibility(View.VISIBLE);
            }
        }

    }
}
