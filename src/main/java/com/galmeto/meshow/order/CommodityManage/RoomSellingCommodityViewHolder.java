/*
 * Row holder for commodities on sale in a room, built separately from CommodityViewHolder with its
 * own small set of views. initViews runs once from the constructor and wires the buy button, and
 * bind stores the item the button reads and fills the picture, name, return badge and price.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

public class RoomSellingCommodityViewHolder extends RecyclerView.ViewHolder {
    protected ImageView iconImage;
    protected TextView nameText;
    protected TextView priceText;
    protected TextView sevenReturnText;
    protected Button buyButton;

    protected CommodityInfo commodityInfo;

    protected CommodityListAdapter.CommodityListAdapterListener listener;

    public RoomSellingCommodityViewHolder(View itemView, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        iconImage = itemView.findViewById(R.id.commodity_icon_img);
        nameText = itemView.findViewById(R.id.commodity_name_tv);
        priceText = itemView.findViewById(R.id.commodity_price_tv);
        sevenReturnText = itemView.findViewById(R.id.seven_return_tv);
        buyButton = itemView.findViewById(R.id.commodity_buy_btn);
        // The click event is sent whenever a listener exists, even if no item has been bound yet;
        // the preview call itself needs a bound item. It passes -1, null and 0 in the slots where
        // SellingCommodityViewHolder passes the current user's id, avatar and sex.
        buyButton.setOnClickListener(v -> {
                if (listener != null) {
                    if( commodityInfo != null)
                        listener.onPreview(commodityInfo.productId, -1, null, 0,commodityInfo.actorStockNum);
                    MeshowUtilActionEvent.sendClickEvent("337", "33701");
                }
        });
    }

    public void bind(CommodityInfo commodityInfo) {
        if (commodityInfo == null) {
            return;
        }

        this.commodityInfo = commodityInfo;

        if (!TextUtils.isEmpty(commodityInfo.productUrl)) {
            Glide.with(itemView.getContext()).load(commodityInfo.productUrl).asBitmap().placeholder(R.drawable.kk_product_default).into(iconImage);
        } else {
            Glide.clear(iconImage);
            iconImage.setImageDrawable(null);
            iconImage.setBackgroundResource(R.drawable.kk_product_default);
        }
        if (!TextUtils.isEmpty(commodityInfo.productName)) {
            nameText.setText(commodityInfo.productName);
        }
        // Only supportReturn equal to 1 shows the return badge; any other value hides it.
        sevenReturnText.setVisibility(commodityInfo.supportReturn == 1 ? View.VISIBLE : View.GONE);
        // A discountPrice of -1 or lower means no discount: -1 shows productPrice, while 0 or
        // more, such as 0, is shown as the price itself.
        if(commodityInfo.discountPrice > -1) {
            priceText.setText(Util.formatMoney(commodityInfo.discountPrice, false));
        } else {
            priceText.setText(Util.formatMoney(commodityInfo.productPrice, false));
        }
    }
}
