/*
 * Binds one order row and routes its two taps. The action button runs the subclass's onActionClick
 * only while enabled and once an order is bound. A tap anywhere else on the row opens the order
 * detail for a result. bindOrder first resets the optional lines and the status colour, so a
 * recycled holder does not keep the previous order's look, then fills the header, the first
 * product and the paid total. Subclasses use the shared fields and the callback to report a state
 * change or a shipment.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.ProductInfo;

/**
 * One row of an order list. The base binds the seller, the first product and the paid money, and
 * hides the per-tab lines; each state's subclass sets the status, the label, the action button and
 * what the action does. tabType is the list: 1 bought, 2 sold, 3 distributed. A tap on the row
 * opens the order's detail.
 */
public abstract class BaseOrderViewHolder extends RecyclerView.ViewHolder {

    protected int tabType;
    /**
     * Read at tap time, not only in the constructor.
     */
    protected boolean enabled;
    protected BaseOrderViewHoderCallback callback;
    /**
     * Null until bindOrder runs, and bindOrder(null) leaves it null; both taps then do nothing.
     */
    protected OrderInfo orderInfo;

    protected TextView sellerNameText;
    protected TextView statusText;
    protected ImageView productImage;
    protected TextView productNameText;
    protected TextView productPriceText;
    protected TextView productCountText;
    protected TextView labelText;
    protected TextView priceText;
    protected TextView actionText;
    protected TextView consigneeText;
    protected TextView commissionText;
    protected TextView storeNameText;
    protected TextView createTimeText;

    public BaseOrderViewHolder(View itemView, int tabType, boolean enabled, BaseOrderViewHoderCallback callback) {
        super(itemView);
        this.tabType = tabType;
        this.enabled = enabled;
        this.callback = callback;
        sellerNameText = (TextView) itemView.findViewById(R.id.item_store_tv);
        statusText = (TextView) itemView.findViewById(R.id.item_status_tv);
        productImage = (ImageView) itemView.findViewById(R.id.products_head);
        productNameText = (TextView) itemView.findViewById(R.id.products_name);
        productPriceText = (TextView) itemView.findViewById(R.id.products_money);
        productCountText = (TextView) itemView.findViewById(R.id.products_num);
        labelText = (TextView) itemView.findViewById(R.id.item_label_tv);
        priceText = (TextView) itemView.findViewById(R.id.item_price_tv);
        actionText = (TextView) itemView.findViewById(R.id.item_action_tv);
        consigneeText = (TextView) itemView.findViewById(R.id.item_consignee_tv);
        commissionText = (TextView) itemView.findViewById(R.id.item_commission_tv);
        storeNameText = (TextView) itemView.findViewById(R.id.item_shop_tv);
        createTimeText = (TextView) itemView.findViewById(R.id.item_create_time_tv);
        actionText.setOnClickListener(v -> {
            // Uses this.enabled, not the constructor parameter, so a later change to the field
            // takes effect.
            if (this.enabled && orderInfo != null) {
                onActionClick();
            }
        });
        itemView.setOnClickListener(v -> openDetail());
    }

    /**
     * What the row's action button does for this state.
     */
    protected abstract void onActionClick();

    public void bindOrder(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        // The reset comes before the null check, so even an empty bind hides the per-state lines
        // left by an earlier order.
        consigneeText.setVisibility(View.GONE);
        commissionText.setVisibility(View.GONE);
        storeNameText.setVisibility(View.GONE);
        createTimeText.setVisibility(View.GONE);
        actionText.setVisibility(View.GONE);
        statusText.setTextColor(Util.getColor(R.color.kk_333333));
        if (orderInfo == null) {
            return;
        }
        // Bought rows show the seller's nickname; sold and distributed rows show the order number.
        sellerNameText.setText(tabType == 1 ? orderInfo.sellerNickname : orderInfo.orderNo);
        // Only the first product is shown, and an order with no products leaves the product views
        // unchanged.
        ProductInfo product = orderInfo.products != null && orderInfo.products.size() > 0 ? orderInfo.products.get(0) : null;
        if (product != null) {
            if (!TextUtils.isEmpty(product.productUrl)) {
                Glide.with(itemView.getContext()).load(product.productUrl).asBitmap().placeholder(R.drawable.kk_product_default).into(productImage);
            } else {
                // Clearing cancels any pending load for the recycled view, so it cannot overwrite
                // the default image.
                Glide.clear(productImage);
                productImage.setImageResource(R.drawable.kk_product_default);
            }
            productNameText.setText(product.productName);
            // The price is in cents: 1999 becomes "¥19.99".
            productPriceText.setText("¥" + String.format("%.2f", product.productPrice / 100.0));
            productCountText.setText("x" + product.productCount);
        }
        setPrice(orderInfo.payMoney);
    }

    /**
     * Shows money in cents as "¥12.34", the decimals smaller.
     */
    protected void setPrice(long money) {
        // Example: 123456 cents gives "¥1234.56"; the last three characters ".56" get 12 dp and
        // "¥1234" gets 18 dp.
        String price = "¥" + String.format("%.2f", money / 100.0);
        SpannableStringBuilder text = new SpannableStringBuilder(price);
        text.setSpan(new AbsoluteSizeSpan(Util.dip2px(18.0F)), 0, price.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(Util.dip2px(12.0F)), price.length() - 3, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(text);
    }

    /**
     * The detail shows the buyer's actions for bought orders and the seller's for the others; a
     * changed order comes back to the list page's onActivityResult.
     */
    private void openDetail() {
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.orderNo)) {
            return;
        }
        // startActivityForResult is called on whichever activity withTopActivity supplies, so the
        // row holds no activity of its own; request code 101 comes back with the result.
        Intent intent = new Intent(KKCommonApplication.getAppContext(), OrderDetailActivity.class);
        intent.putExtra("orderNo", orderInfo.orderNo);
        // Type 1 for bought rows, 2 for sold and distributed rows.
        intent.putExtra("type", tabType == 1 ? 1 : 2);
        KKCommonApplication.getInstance().withTopActivity(activity -> activity.startActivityForResult(intent, 101));
    }

    /**
     * Lets a subclass report a changed state or a shipped order to the list by order number.
     */
    public interface BaseOrderViewHoderCallback {
        void onOrderStateChanged(String orderNo, int newState);

        void onShipOrder(String orderNo);
    }
}
