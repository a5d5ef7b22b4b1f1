/*
 * Binds a list row for a shipped order. The status text, the action button and the extra rows
 * depend on tabType. For tabType 1 the action asks the user to confirm receipt in a dialog, sends
 * ReceiveOrderReq and, on success, reports the order number with state 4 through the holder's
 * callback.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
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
    protected void onActionClick() {
        // Acts only when tabType is 1 and the order number is non-empty. Every other tabType does
        // nothing.
        if (tabType == 1 && !TextUtils.isEmpty(orderInfo.orderNo)) {
            //确认收货
            String orderNo = orderInfo.orderNo;
            // orderInfo is read without a null check above, so a non-null order must have been
            // bound first.
            confirmReceipt(orderNo);
        }
    }

    private void confirmReceipt(final String orderNo) {
        // The dialog is built against the activity supplied by KKCommonApplication.getInstance().withTopActivity(...).
        KKCommonApplication.getInstance().withTopActivity(activity -> {
            new KKDialog.Builder(activity)
                    .setMessage((CharSequence) ResourceUtil.getString(R.string.kk_confirm_receipt_baby))
                    .setPositiveButton(R.string.kk_sure, dialog -> {
                        //确认收货api
                        if (!TextUtils.isEmpty(orderNo)) {
                            // The order number is checked again inside the dialog before the
                            // request is queued.
                            HttpTaskManager.getInstance().addTask(
                                    new ReceiveOrderReq(KKCommonApplication.getAppContext(), orderNo, parser -> {
                                        // A failed response does nothing: no toast and no
                                        // callback.
                                        if (parser.isSuccess()) {
                                            Util.showToast(R.string.kk_receipt_success);

                                            // On success, the callback (when set) receives the order number
                                            // and 4.
                                            if (null != callback) {
                                                callback.onOrderStateChanged(orderNo, 4);
                                            }
                                        }
                                    }));
                        }
                    })
                    .setNegativeButton(R.string.kk_cancel)
                    .create()
                    .show();
        });
    }

    /**
     * Status, label and action visibility are set before the null check, so a null order still
     * gets them.
     */
    @Override
    public void bindOrder(OrderInfo orderInfo) {
        super.bindOrder(orderInfo);
        // tabType 3 shows "settled" when settleStatus is 2 and "paid" otherwise. Every other
        // tabType shows "waiting for receipt".
        if (tabType == 3) {
            if (orderInfo != null && orderInfo.settleStatus == 2) {
                statusText.setText(ResourceUtil.getString(R.string.kk_tab_settled));
            } else {
                statusText.setText(ResourceUtil.getString(R.string.kk_order_paied));
            }
        } else {
            statusText.setText(ResourceUtil.getString(R.string.kk_tab_wait_receive));
        }
        labelText.setText(ResourceUtil.getString(R.string.kk_order_actually_paid_label));
        // The action is shown only when tabType is 1, the same condition onActionClick() checks before acting.
        if (tabType == 1) {
            actionText.setText(ResourceUtil.getString(R.string.kk_order_confirm_receopt));
            actionText.setVisibility(View.VISIBLE);
        } else {
            actionText.setVisibility(View.GONE);
        }

        if (orderInfo == null) return;

        //经营订单显示收货人姓名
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
                        // The amount is divided by 100 and shown with two decimals: 1234 becomes
                        // "¥12.34". A negative amount skips this row.
                        commissionText.setText(ResourceUtil.getString(R.string.kk_order_distribute_commission_mount, "¥" + String.format("%.2f", productInfo.distributorCommissionAmount / 100.0)));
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
