/*
 * Shows a numbered list of goods in a RecyclerView, each row with a picture, a name, a price
 * scaled down by 100 and an out-of-stock label. setGoods replaces the adapter's own list and
 * appendGoods extends it, and both refresh the whole list. onBindViewHolder fills each recycled
 * row and wires two click targets to the listener, which receives the item with 0 for the row or 1
 * for the go-see text. While hideActions is true the go-see text is hidden and neither click
 * reaches the listener.
 */
package com.galmeto.kkcommon.bringgoods;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BringGoodsAdapter extends RecyclerView.Adapter<BringGoodsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<BringGoodInfo> goods;
    private IBringGoodsAdapterListener listener;
    /**
     * Read both when a row is bound and again when it is clicked, so changing it takes effect on
     * clicks even before the rows are rebound.
     */
    private boolean hideActions = false;

    public BringGoodsAdapter(Context context, IBringGoodsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }

    /**
     * A null argument is ignored and the current list kept. The entries are copied into the
     * adapter's own list, so later changes to the caller's list only show after another call. An
     * empty list clears the adapter.
     */
    public void setGoods(ArrayList<BringGoodInfo> goods) {
        if (goods == null) {
            return;
        }

        if (this.goods == null) {
            this.goods = new ArrayList<>();
        } else {
            this.goods.clear();
        }

        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * A null argument is ignored. New entries go after the existing ones, and the whole list is
     * refreshed, not just the added range.
     */
    public void appendGoods(ArrayList<BringGoodInfo> goods) {
        if (goods == null) {
            return;
        }

        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }

        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_bring_goods_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BringGoodInfo goodInfo = goods.get(position);
        if (goodInfo != null) {
            // Cleared before the image loads so a recycled row never shows the previous item's
            // picture, and stays blank when the item has no URL.
            holder.goodImage.setImageDrawable(null);
            if (!TextUtils.isEmpty(goodInfo.itemPicUrl)) {
                GlideUtil.loadImageUrl(holder.goodImage, goodInfo.itemPicUrl, null);
            }
            // Positions are shown 1-based: the first row reads "1".
            holder.positionText.setText("" + (position + 1));
            // A stock of zero or less shows the status label.
            if (goodInfo.stockNum <= 0) {
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
            // Reset first so a recycled row doesn't keep the old name when this item has none.
            holder.introText.setText("");
            if (!TextUtils.isEmpty(goodInfo.itemName)) {
                holder.introText.setText(goodInfo.itemName);
            }
            // The stored price is divided by 100 before formatting, so 1999 becomes 19.99 and is
            // shown after the currency sign.
            BigDecimal priceDecimal = new BigDecimal(goodInfo.itemPrice).divide(new BigDecimal(100));
            holder.priceText.setText("￥" + Util.formatDecimal(priceDecimal));

            if (!hideActions) {
                holder.goSeeText.setVisibility(View.VISIBLE);
                // Re-checks hideActions at click time because the flag can change after this row
                // was bound.
                holder.goSeeText.setOnClickListener(v -> {
                    if (hideActions) {
                        return;
                    }
                    if (listener != null) {
                        listener.onGoodClick(goodInfo, 1);
                    }
                });
                holder.rootView.setOnClickListener(v -> {
                    if (hideActions) {
                        return;
                    }
                    if (listener != null) {
                        listener.onGoodClick(goodInfo, 0);
                    }
                });
            } else {
                holder.goSeeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up each child view once per inflated row so binding does no view searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView goodImage;
        TextView positionText;
        TextView introText;
        TextView statusText;
        TextView priceText;
        TextView goSeeText;

        RelativeLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            goodImage = itemView.findViewById(R.id.good_iv);
            positionText = itemView.findViewById(R.id.good_position_tv);
            statusText = itemView.findViewById(R.id.good_status_tv);
            introText = itemView.findViewById(R.id.good_introduction_tv);
            priceText = itemView.findViewById(R.id.good_price_tv);
            goSeeText = itemView.findViewById(R.id.go_see_tv);
        }
    }

    /**
     * typeClick is 0 when the whole row is tapped and 1 when the go-see text is tapped.
     */
    public interface IBringGoodsAdapterListener {
        void onGoodClick(BringGoodInfo data, int typeClick);
    }
}
