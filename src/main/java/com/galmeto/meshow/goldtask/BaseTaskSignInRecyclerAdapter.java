package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.meshow.room.R;

/**
 * The steps of the check-in streak bonus, one cell each. The step the next check-in reaches shows
 * as a button while the check-in is open.
 */
public abstract class BaseTaskSignInRecyclerAdapter extends RecyclerView.Adapter<BaseSignInRecyclerAdapter.DayHolder> {

    protected final Context context;
    protected CheckInInfo info;

    public BaseTaskSignInRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setInfo(CheckInInfo info) {
        this.info = info;
        notifyDataSetChanged();
    }

    protected abstract int getDisableBackground();

    protected abstract int getDisableGoldIcon();

    protected abstract int getItemBackground(boolean check, boolean can);

    protected abstract int getDisableTextColor();

    protected abstract int getButtonBackground();

    @Override
    public int getItemCount() {
        return info == null || info.dayAwards == null ? 0 : info.dayAwards.size();
    }

    @NonNull
    @Override
    public BaseSignInRecyclerAdapter.DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseSignInRecyclerAdapter.DayHolder(LayoutInflater.from(context).inflate(R.layout.kk_gold_task_sign_in_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSignInRecyclerAdapter.DayHolder holder, int position) {
        boolean reached = position < info.checkedDays;
        boolean next = position == info.checkedDays;
        holder.bind(position, info.dayAwards.get(position));
        holder.itemView.setBackgroundResource(reached ? getDisableBackground()
                : next && info.canCheckIn ? getButtonBackground() : getItemBackground(next, info.canCheckIn));
        holder.goldIcon.setImageResource(reached ? getDisableGoldIcon() : R.drawable.kk_activity_gold_icon);
        int textColor = reached ? getDisableTextColor() : Color.WHITE;
        holder.dayText.setTextColor(textColor);
        holder.awardText.setTextColor(textColor);
    }
}
