/*
 * Draws one cell per day award of a CheckInInfo and colours each cell by where its position falls
 * against checkedDays and canCheckIn. A subclass supplies the backgrounds, the gold icon of a
 * checked-in day and the text colours. setInfo() stores the info and redraws every cell, and
 * getItemCount() keeps binding from running without it.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.meshow.room.R;

/**
 * The days of a check-in cycle, one cell each: its day, gold icon and award. Days checked in look
 * disabled; the day the next check-in lands on is "check", and "can" tells whether it is open.
 */
public abstract class BaseSignInRecyclerAdapter extends RecyclerView.Adapter<BaseSignInRecyclerAdapter.DayHolder> {

    protected final Context context;
    /**
     * Null until setInfo() is called, and while it is null the list has no cells.
     */
    protected CheckInInfo info;

    public BaseSignInRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setInfo(CheckInInfo info) {
        this.info = info;
        notifyDataSetChanged();
    }

    protected abstract int getDisableBackground();

    protected abstract int getDisableGoldIcon();

    protected abstract int getItemBackground(boolean check, boolean can);

    protected abstract int getTextColor(boolean can);

    @Override
    public int getItemCount() {
        // A null info or a null dayAwards gives zero cells, so onBindViewHolder only runs once
        // both are set and can read them without checks.
        return info == null || info.dayAwards == null ? 0 : info.dayAwards.size();
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.kk_gold_task_sign_in_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        // With checkedDays 3, positions 0 to 2 are checked in and look disabled, position 3 is the
        // "check" cell, and positions from 4 on are plain.
        boolean checkedIn = position < info.checkedDays;
        holder.bind(position, info.dayAwards.get(position));
        holder.itemView.setBackgroundResource(checkedIn ? getDisableBackground()
                : getItemBackground(position == info.checkedDays, info.canCheckIn));
        holder.goldIcon.setImageResource(checkedIn ? getDisableGoldIcon() : R.drawable.kk_activity_gold_icon);
        // The flag is true for any day not yet checked in, so checked-in days get the subclass's
        // "cannot" colour.
        holder.dayText.setTextColor(getTextColor(!checkedIn));
        holder.awardText.setTextColor(getTextColor(!checkedIn));
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView dayText;
        final ImageView goldIcon;
        final TextView awardText;

        DayHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.kk_sign_in_day);
            goldIcon = itemView.findViewById(R.id.kk_sign_in_gold);
            awardText = itemView.findViewById(R.id.kk_sign_in_award);
        }

        void bind(int position, long award) {
            // The label is one-based: position 0 shows as day 1.
            dayText.setText(itemView.getContext().getString(R.string.kk_gold_task_day, position + 1));
            awardText.setText("+" + award);
        }
    }
}
