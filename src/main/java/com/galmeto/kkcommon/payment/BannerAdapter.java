/*
 * Binds a list of ActivityInfo banners to a RecyclerView: setData swaps the list and redraws every
 * row, and each row is an ImageView built in code at a fixed size and filled by Glide from its
 * item's imageUrl.
 */
package com.galmeto.kkcommon.payment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Util;

import java.util.List;

/**
 * The recharge screen's row of banners, one picture each.
 */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<ActivityInfo> data;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ActivityInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setData is called, or after it is called with null, the list is null and the row
        // shows no banners.
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Every banner gets the same 160 by 60 dp box, converted to pixels for the screen's
        // density; CENTER_CROP fills the box and crops what overflows.
        image.setLayoutParams(new RecyclerView.LayoutParams(Util.dip2px(context, 160), Util.dip2px(context, 60)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the ImageView.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(data.get(position).imageUrl).into((ImageView) holder.itemView);
    }
}
