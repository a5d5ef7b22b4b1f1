package com.galmeto.meshow.order;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Order row for orders already received, settled or completed. Its texts depend on viewType.
 */
public class OrderConfirmReceiptViewHolder extends BaseOrderViewHolder {

    public OrderConfirmReceiptViewHolder(View itemView, int viewType, boolean canCancel, BaseOrderViewHoderCallback callback) {
        super(itemView, viewType, canCancel, callback);
    }

    @Override
    protected void clearExtraViews() {

    }

    @Override
    public void bindOrderInfo(OrderInfo orderInfo) {
        super.bindOrderInfo(orderInfo);

        // For viewType 3, settleStatus 2 shows as settled and anything else as delivered. Every
        // other type shows success.
        if(viewType == 3){
            if (orderInfo.settleStatus == 2) { // 2 已结算
                statusTv.setText(Util.getString(R.string.kk_tab_settled));
            } else {
                statusTv.setText(Util.getString(R.string.kk_order_delivered));
            }
        } else{
            statusTv.setText(Util.getString(R.string.kk_order_success));
        }

        payLabelTv.setText(Util.getString(R.string.kk_order_actually_paid_label));
        // This row type always shows the actually-paid label and hides the paid-money view.
        paidMoneyTv.setVisibility(View.GONE);

        if(orderInfo == null){
            return ;
        }

        // For viewType 2, the consignee name is shown when present. For order type 4, the first
        // product's commission is shown when it is 0 or more.
        if(viewType == 2){
            if (!TextUtils.isEmpty(orderInfo.consigneeName)) {
                consigneeNameTv.setText(Util.formatString(R.string.kk_order_consignee_name, orderInfo.consigneeName));
                consigneeNameTv.setVisibility(View.VISIBLE);
            }
            ArrayList<ProductInfo> productList = orderInfo.products;
            if (productList!= null && productList.size() > 0){
                ProductInfo product = productList.get(0);
                if (orderInfo.orderType == 4 && product != null && product.distributorCommissionAmount >= 0){
                    //distributorCommissionAmount 分销时将可以赚取得金额
                    distributeCommissionTv.setText(Util.formatString(R.string.kk_order_real_distribute_commission_mount,"¥" + String.format(Locale.US, "%.2f",product.distributorCommissionAmount / 100.0)));
                    distributeCommissionTv.setVisibility(View.VISIBLE);
                }
            }

        } else if (viewType == 3){
            if(!TextUtils.isEmpty(orderInfo.ownShopNickname)){
                storeNameTv.setText(Util.formatString(R.string.kk_order_store_name, orderInfo.ownShopNickname));
                storeNameTv.setVisibility(View.VISIBLE);
            }
            long addTime = orderInfo.addTime;
            if (addTime > 0) {
                createTimeTv.setText(Util.formatString(R.string.kk_order_create_time, Util.formatTime(addTime)));
                createTimeTv.setVisibility(View.VISIBLE);
            }
        }

    }

}
