package com.galmeto.meshow.order;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.ReceiveOrderReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;

import java.util.ArrayList;

/**
 * 类描述：已发货 订单ViewHolder
 */

public class OrderAlreadyDeliveredViewHolder extends BaseOrderViewHolder {

    public OrderAlreadyDeliveredViewHolder(View itemView, int type, boolean isLiveOrder, BaseOrderViewHoderCallback callback) {
        super(itemView, type, isLiveOrder, callback);
    }

    @Override
    protected void a() {
        // Acts only when a is 1 and the order number is non-empty. Every other value of a does
        // nothing.
        if (a == 1 && !TextUtils.isEmpty(c.orderNo)) {
            //确认收货
            String orderNo = c.orderNo;
            confirmReceipt(orderNo);
        }
    }

    private void confirmReceipt(final String orderNo) {
        // The dialog is built against the activity supplied by KKCommonApplication.p().b(...).
        KKCommonApplication.p().b(activity -> {
            new KKDialog.Builder(activity)
                    .a((CharSequence) ResourceUtil.h(R.string.kk_confirm_receipt_baby))
                    .b(Util.k(R.string.kk_sure), dialog -> {
                        //确认收货api
                        if (!TextUtils.isEmpty(orderNo)) {
                            HttpTaskManager.b().b(
                                    new ReceiveOrderReq(Util.g(), orderNo, r -> {
                                        if (r.c()) {
                                            Util.n(R.string.kk_receipt_success);

                                            // On success, y (when set) receives the order number
                                            // and 4.
                                            if (null != y) {
                                                y.a(orderNo, 4);
                                            }
                                        }
                                    }));
                        }
                    })
                    .a(R.string.kk_cancel)
                    .a()
                    .show();
        });
    }

    @Override
    public void a(OrderInfo c) {
        super.a(c);
        if (a == 3) {
            if (c.settleStatus == 2) {
                f.setText(Util.k(R.string.kk_tab_settled));
            } else {
                f.setText(Util.k(R.string.kk_order_paied));
            }
        } else {
            f.setText(Util.k(R.string.kk_tab_wait_receive));
        }
        o.setText(Util.k(R.string.kk_order_actually_paid_label));
        // q is shown only when a is 1, the same condition a() checks before acting.
        if (a == 1) {
            q.setText(Util.k(R.string.kk_order_confirm_receopt));
            q.setVisibility(View.VISIBLE);
        } else {
            q.setVisibility(View.GONE);
        }

        if (c == null) return;

        //经营订单显示收货人姓名
        if (a == 2) {
            if (!TextUtils.isEmpty(c.consigneeName)) {
                j.setText(Util.a(R.string.kk_order_consignee_name, c.consigneeName));
                j.setVisibility(View.VISIBLE);
            }
            ArrayList<ProductInfo> productInfos = c.products;
            if (productInfos != null && productInfos.size() > 0) {
                ProductInfo productInfo = c.products.get(0);
                // Shown only for orderType 4 with a non-negative first-product amount. The amount
                // is divided by 100 to two decimals, so 1250 shows ¥12.50.
                if (c.orderType == 4) {
                    if (productInfo != null && productInfo.distributorCommissionAmount >= 0) {
                        k.setText(Util.a(R.string.kk_order_distribute_commission_mount, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100.0)));
                        k.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (a == 3) {
            if (!TextUtils.isEmpty(c.ownShopNickname)) {
                r.setText(Util.a(R.string.kk_order_store_name, c.ownShopNickname));
                r.setVisibility(View.VISIBLE);
            }
            // A zero or negative addTime leaves the time row untouched.
            if (c.addTime > 0) {
                s.setText(Util.a(R.string.kk_order_create_time, Util.e(c.addTime)));
                s.setVisibility(View.VISIBLE);
            }
        }
    }
}
