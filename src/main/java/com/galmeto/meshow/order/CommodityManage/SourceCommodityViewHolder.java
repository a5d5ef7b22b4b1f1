/*
 * Row holder for supplier commodities that can be taken on for distribution, extending
 * CommodityViewHolder with a distribution-state button and a preview button. bind maps the item's
 * proxy code to the button's text, enabled state and click handler, and the shared click listener
 * picks a callback from the clicked view's id and the bound stock.
 */
package com.galmeto.meshow.order.CommodityManage;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

public class SourceCommodityViewHolder extends CommodityViewHolder {
    private Button distributionStateButton;
    private Button previewButton;
    private View.OnClickListener clickListener;

    public SourceCommodityViewHolder(View itemView, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView, listener);
    }

    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = v -> {
                int id = v.getId();
                // A stock of 0 or less, for example stockNum 0, routes to onCantDistributeClick;
                // any positive stock routes to onDistributeClick.
                if (id == R.id.distribution_state_btn) {
                    if (commodityInfo.stockNum <= 0) {//缺货中
                        if (listener != null) {
                            listener.onCantDistributeClick(commodityInfo.productId);
                        }
                    } else {
                        if (listener != null) {
                            listener.onDistributeClick(commodityInfo.productId);
                        }
                    }

                } else if (id == R.id.preview_btn) {
                    if (listener != null) {
                        // Unlike the selling rows, the preview passes the supplier's id, portrait
                        // and gender from the item.
                        listener.onPreview(commodityInfo.productId, commodityInfo.supplierId, commodityInfo.supplierPortrait, commodityInfo.supplierGender, commodityInfo.actorStockNum);
                    }
                }
            };
        }

        return clickListener;
    }

    @Override
    protected void initViews() {
        super.initViews();
        distributionStateButton = (Button) itemView.findViewById(R.id.distribution_state_btn);
        previewButton = (Button) itemView.findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(getClickListener());
    }

    @Override
    public void bind(CommodityInfo commodityInfo) {
        super.bind(commodityInfo);
        // These labels are set before the null check, so a null item still hides the distribution
        // label and shows the price label.
        distributionLabel.setVisibility(View.GONE);
        priceLabel.setVisibility(View.VISIBLE);
        if (commodityInfo == null) {
            return;
        }
        // Only proxy 2 enables the button and attaches a handler; a proxy value other than 1, 2 or
        // 3 leaves the button as the previous item left it.
        switch (commodityInfo.proxy) {
            case 1://分销中
                distributionStateButton.setText(ResourceUtil.getString(R.string.kk_commodity_distributed));
                distributionStateButton.setEnabled(false);
                distributionStateButton.setOnClickListener(null);
                break;
            case 2://可分销
                distributionStateButton.setText(ResourceUtil.getString(R.string.kk_commodity_distribute));
                distributionStateButton.setEnabled(true);
                // clickListener is read straight from the field here; initViews already created it
                // through getClickListener.
                distributionStateButton.setOnClickListener(clickListener);
                break;
            case 3://自己创建的商品
                distributionStateButton.setText( ResourceUtil.getString(R.string.kk_commodity_mine));
                distributionStateButton.setEnabled(false);
                distributionStateButton.setOnClickListener(null);
                break;
        }
    }
}
