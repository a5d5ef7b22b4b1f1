package com.galmeto.meshow.order.CommodityManage;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

public class UndercarriagedCommodityViewHolder extends SellingCommodityViewHolder {
    public UndercarriagedCommodityViewHolder(View itemView, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView, listener);
        carriageButton.setText(ResourceUtil.getString(R.string.kk_commodity_carriage));
        // The constructor runs after initViews, so these two lambdas replace the shared listener
        // on the shelf and preview buttons.
        carriageButton.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onPutOnShelfClick(commodityInfo.productId);
            }

        });
        previewButton.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onPreview(commodityInfo.productId, -1, null, 0, commodityInfo.actorStockNum);
            }
        });
    }

    @Override
    public void bind(CommodityInfo commodityInfo) {
        super.bind(commodityInfo);
        // The parent's bind sets the off-shelf text each time, so the put-on-shelf text must be
        // restored after it.
        carriageButton.setText(ResourceUtil.getString(R.string.kk_commodity_carriage));
    }
}
