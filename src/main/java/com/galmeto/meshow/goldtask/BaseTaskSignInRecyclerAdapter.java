package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

/**
 * The steps of the check-in streak bonus, one cell each. The step the next check-in reaches shows
 * as a button while the check-in is open.
 */
public abstract class BaseTaskSignInRecyclerAdapter extends BaseSignInRecyclerAdapter {

    public BaseTaskSignInRecyclerAdapter(Context context) {
        super(context);
    }

    protected abstract int getDisableTextColor();

    protected abstract int getButtonBackground();

    /** Steps not reached yet are white. */
    @Override
    protected int getTextColor(boolean can) {
        return can ? Color.WHITE : getDisableTextColor();
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == info.checkedDays && info.canCheckIn) {
            holder.itemView.setBackgroundResource(getButtonBackground());
        }
    }
}
