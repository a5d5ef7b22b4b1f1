/*
 * Base row holder for the commodity-management list: the constructor stores the adapter listener
 * and calls initViews, which looks up the child views once, and bind copies one CommodityInfo into
 * them. Subclasses override initViews to wire their buttons and bind to switch visibility, calling
 * the super versions first so the shared views are found and filled before they change them.
 */
package com.galmeto.meshow.order.CommodityManage;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

public class CommodityViewHolder extends RecyclerView.ViewHolder {
    protected CommodityListAdapter.CommodityListAdapterListener listener;
    /**
     * Item from the latest non-null bind; subclass click handlers read its product id and stock,
     * and it stays null until the first bind.
     */
    protected CommodityInfo commodityInfo;

    protected View infoView;
    protected ImageView iconImage;
    protected View distributionLabel;
    protected TextView nameText;
    protected View priceLabel;
    protected TextView priceText;
    protected TextView stockText;
    protected TextView commissionText;
    protected View rightArrowIcon;
    protected LinearLayout liveShopLayout;
    protected LinearLayout pickUpShopLayout;
    protected TextView discountPriceText, originalPriceText,pickUpNumText;
    public CommodityViewHolder(View itemView, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView);
        this.listener = listener;
        // initViews is overridable and runs inside this constructor, so a subclass override
        // executes before that subclass's own constructor body.
        initViews();
    }

    protected void initViews() {
        infoView = itemView.findViewById(R.id.commodity_info_v);
        iconImage = itemView.findViewById(R.id.commodity_icon_img);
        distributionLabel = itemView.findViewById(R.id.distribution_label_tv);
        nameText = itemView.findViewById(R.id.commodity_name_tv);
        priceLabel = itemView.findViewById(R.id.commodity_price_label_tv);
        priceText = itemView.findViewById(R.id.commodity_price_tv);
        stockText = itemView.findViewById(R.id.commodity_stock_tv);
        commissionText =  itemView.findViewById(R.id.commodity_commission_tv);
        rightArrowIcon = itemView.findViewById(R.id.commodity_right_arrow_icon_img);
        liveShopLayout = (LinearLayout) itemView.findViewById(R.id.live_shop_ll);
        pickUpShopLayout = (LinearLayout) itemView.findViewById(R.id.pick_up_shop_ll);
        // Default state shows the live-shop block and hides the pick-up block;
        // SellingCommodityViewHolder swaps them per item in bind.
        liveShopLayout.setVisibility(View.VISIBLE);
        pickUpShopLayout.setVisibility(View.GONE);
        discountPriceText = (TextView) itemView.findViewById(R.id.commodity_discount_price_tv);
        originalPriceText = (TextView) itemView.findViewById(R.id.commodity_original_price_tv);
        // Setting these flags strikes through the original price, which is shown next to a
        // discount price.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        pickUpNumText = (TextView) itemView.findViewById(R.id.commodity_pick_up_num_tv);
    }

    public void bind(CommodityInfo commodityInfo) {
        // A null item leaves both the views and the stored commodityInfo as they were.
        if (commodityInfo == null) {
            return;
        }

        this.commodityInfo = commodityInfo;

        if (!TextUtils.isEmpty(commodityInfo.productUrl)) {
            Glide.with(itemView.getContext()).load(commodityInfo.productUrl).asBitmap().placeholder(R.drawable.kk_product_default).into(iconImage);
        } else {
            // Views are recycled, so with no URL the Glide request is cleared and the image
            // removed, letting the default picture set as background show instead of an earlier
            // row's image.
            Glide.clear(iconImage);
            iconImage.setImageDrawable(null);
            iconImage.setBackgroundResource(R.drawable.kk_product_default);
        }
        // An empty name leaves nameText unchanged rather than blanking it.
        if (!TextUtils.isEmpty(commodityInfo.productName)) {
            nameText.setText(commodityInfo.productName);
        }
        priceText.setText(Util.formatMoney(commodityInfo.productPrice, false));
        stockText.setText(String.valueOf(commodityInfo.stockNum));
        // The commission resource gets the formatted commission amount first and the commission
        // rate second.
        commissionText.setText(ResourceUtil.getString(R.string.kk_commodity_commission, Util.formatMoney(commodityInfo.distributorCommissionAmount, false), commodityInfo.distributorCommissionRate));
    }
}
