/*
 * Row holder for commodities the user is selling, extending CommodityViewHolder with delete,
 * shelf, preview, edit and pick-up controls. All of them share one click listener that branches on
 * the clicked view's id and reads the bound commodityInfo. bind first lets the base fill the
 * shared views, then picks either the pick-up layout or the live-shop layout and sets every
 * button's visibility in both cases, so a recycled row never keeps the previous item's state.
 */
package com.galmeto.meshow.order.CommodityManage;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.view.View;
import android.widget.Button;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

public class SellingCommodityViewHolder extends CommodityViewHolder {
    protected Button carriageButton;
    protected Button previewButton;
    private Button deleteButton, editButton, pickUpButton;
    private View.OnClickListener clickListener;

    public SellingCommodityViewHolder(View itemView, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView, listener);
    }

    /**
     * Built on first request, which comes during the superclass constructor's call to initViews;
     * the field has no initializer, so the instance made then is kept, and every button gets the
     * same lambda.
     */
    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = v -> {
                int id = v.getId();
                if (id == R.id.delete_btn) {
                    if (listener != null) {
                        listener.onDeleteClick(commodityInfo.productId);
                    }

                } else if (id == R.id.carriage_and_uncarriage_btn) {
                    if (listener != null) {
                        listener.onOffShelfClick(commodityInfo.productId);
                    }

                } else if (id == R.id.preview_btn) {
                    if (listener != null) {//预览 - 进房时把自己当成主播
                        listener.onPreview(commodityInfo.productId, CommonSetting.getInstance().getUserId(), CommonSetting.getInstance().getAvatar256Url(), CommonSetting.getInstance().getSex(), commodityInfo.actorStockNum);
                    }
                } else if (id == R.id.edit_btn || id == R.id.commodity_info_v) {
                    if (listener != null) {
                        listener.onEditClick(commodityInfo.productId, CommonSetting.getInstance().getUserId(), CommonSetting.getInstance().getAvatar256Url(), CommonSetting.getInstance().getSex(), commodityInfo.actorStockNum);
                    }
                } else if (id == R.id.pick_up_btn) {
                    if (listener != null) {//主播自提出售
                        listener.onPickUp(commodityInfo.productId, CommonSetting.getInstance().getUserId(), CommonSetting.getInstance().getAvatar256Url(), CommonSetting.getInstance().getSex(), commodityInfo.actorStockNum);
                    }
                }
            };
        }
        return clickListener;
    }

    @Override
    protected void initViews() {
        // The base version must run first because infoView and the other shared fields are set
        // there.
        super.initViews();

        if (infoView != null) {
            infoView.setOnClickListener(getClickListener());
        }

        deleteButton = (Button) itemView.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(getClickListener());
        carriageButton = (Button) itemView.findViewById(R.id.carriage_and_uncarriage_btn);
        carriageButton.setOnClickListener(getClickListener());
        previewButton = itemView.findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(getClickListener());
        editButton = (Button) itemView.findViewById(R.id.edit_btn);
        editButton.setOnClickListener(getClickListener());
        itemView.findViewById(R.id.commodity_divider);
        editButton.setOnClickListener(getClickListener());
        pickUpButton = (Button) itemView.findViewById(R.id.pick_up_btn);
        pickUpButton.setOnClickListener(getClickListener());
    }

    @Override
    public void bind(CommodityInfo commodityInfo) {
        super.bind(commodityInfo);
        if (commodityInfo == null) {
            return;
        }

        // Pick-up mode hides every management button and makes the info area unclickable, leaving
        // only the pick-up button.
        if (commodityInfo.canPickUp()) {
            pickUpButton.setVisibility(View.VISIBLE);
            liveShopLayout.setVisibility(View.GONE);
            pickUpShopLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            carriageButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            rightArrowIcon.setVisibility(View.GONE);
            distributionLabel.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
            if (infoView != null) {
                infoView.setClickable(false);
            }
            // A discountPrice of -1 or lower means no discount: with productPrice 100 and
            // discountPrice -1, 100 goes into the discount text and the struck-through original is
            // emptied; with discountPrice 80 the row shows 80 and a struck-through 100.
            if(commodityInfo.discountPrice > -1) {
                discountPriceText.setText(Util.formatMoney(commodityInfo.discountPrice, false));
                originalPriceText.setText(Util.formatMoney(commodityInfo.productPrice, false));
            } else {
                discountPriceText.setText(Util.formatMoney(commodityInfo.productPrice, false));
                originalPriceText.setText("");
            }
            // The pick-up count shown is actorStockNum, the same value passed to the listener
            // callbacks.
            pickUpNumText.setText(ResourceUtil.getString(R.string.kk_can_pick_up, commodityInfo.actorStockNum));
        } else {
            liveShopLayout.setVisibility(View.VISIBLE);
            pickUpShopLayout.setVisibility(View.GONE);
            pickUpButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
            // owner equal to 1 marks the user's own item: shelf, edit and arrow are shown and the
            // distribution label and commission are hidden; any other value reverses all five.
            boolean isOwner = commodityInfo.owner == 1;
            priceLabel.setVisibility(View.GONE);

            // The off-shelf text is set on every bind; UndercarriagedCommodityViewHolder replaces
            // it after this call.
            carriageButton.setText(ResourceUtil.getString(R.string.kk_commodity_undercarriage));
            carriageButton.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            editButton.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            rightArrowIcon.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            distributionLabel.setVisibility(isOwner ? View.GONE : View.VISIBLE);
            commissionText.setVisibility(isOwner ? View.GONE : View.VISIBLE);
            if (infoView != null) {
                infoView.setClickable(isOwner);
            }
        }
    }
}
