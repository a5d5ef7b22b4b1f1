package com.galmeto.meshow.order;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Order row for orders already received, settled or completed. Its texts depend on tabType.
 */
public class OrderConfirmReceiptViewHolder extends BaseOrderViewHolder {

    public OrderConfirmReceiptViewHolder(View itemView, int tabType, boolean canCancel, BaseOrderViewHoderCallback callback) {
        super(itemView, tabType, canCancel, callback);
    }

    @Override
    protected void onActionClick() {

    }

    @Override
    public void bindOrder(OrderInfo orderInfo) {
        super.bindOrder(orderInfo);

        // For tabType 3, settleStatus 2 shows as settled and anything else as delivered. Every
        // other type shows success.
        if(tabType == 3){
            if (orderInfo != null && orderInfo.settleStatus == 2) { // 2 已结算
                statusText.setText(ResourceUtil.getString(R.string.kk_tab_settled));
            } else {
                statusText.setText(ResourceUtil.getString(R.string.kk_order_delivered));
            }
        } else{
            statusText.setText(ResourceUtil.getString(R.string.kk_order_success));
        }

        labelText.setText(ResourceUtil.getString(R.string.kk_order_actually_paid_label));
        // This row type always shows the actually-paid label and hides the action button.
        actionText.setVisibility(View.GONE);

        if(orderInfo == null){
            return ;
        }

        // For tabType 2, the consignee name is shown when present. For order type 4, the first
        // product's commission is shown when it is 0 or more.
        if(tabType == 2){
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                consigneeText.setText(ResourceUtil.getString(R.string.kk_order_consignee_name, orderInfo.consigneeName));
                consigneeText.setVisibility(View.VISIBLE);
            }
            ArrayList<ProductInfo> productList = orderInfo.products;
            if (productList!= null && productList.size() > 0){
                ProductInfo product = productList.get(0);
                if (orderInfo.orderType == 4 && product != null && product.distributorCommissionAmount >= 0){
                    //distributorCommissionAmount 分销时将可以赚取得金额
                    commissionText.setText(ResourceUtil.getString(R.string.kk_order_real_distribute_commission_mount,"¥" + String.format(Locale.US, "%.2f",product.distributorCommissionAmount / 100.0)));
                    commissionText.setVisibility(View.VISIBLE);
                }
            }

        } else if (tabType == 3){
            if(!TextUtils.isEmpty(orderInfo.ownShopNickname)){
                storeNameText.setText(ResourceUtil.getString(R.string.kk_order_store_name, orderInfo.ownShopNickname));
                storeNameText.setVisibility(View.VISIBLE);
            }
            long addTime = orderInfo.addTime;
            if (addTime > 0) {
                createTimeText.setText(ResourceUtil.getString(R.string.kk_order_create_time, Util.formatTime(addTime)));
                createTimeText.setVisibility(View.VISIBLE);
            }
        }

    }

}
