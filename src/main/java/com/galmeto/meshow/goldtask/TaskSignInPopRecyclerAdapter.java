/*
 * Popup-style resources for the task sign-in list adapter: backgrounds, the disabled gold icon,
 * the disabled text colour and the button background.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.galmeto.meshow.room.R;

public class TaskSignInPopRecyclerAdapter extends BaseTaskSignInRecyclerAdapter {

    public TaskSignInPopRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getDisableBackground() {
        return R.drawable.kk_bg_pop_top_half_circle_solid_disable;
    }

    @Override
    protected int getDisableGoldIcon() {
        return R.drawable.kk_activity_gold_icon_disable;
    }

    @Override
    protected int getItemBackground(boolean check, boolean can) {
        // This is the reverse of SignInPopRecyclerAdapter: the framed background appears only for
        // a checked item that cannot act. For example, check true and can true gives the disabled
        // solid background.
        if (check) {
            if (can) {
                return R.drawable.kk_bg_pop_top_half_circle_solid_disable;
            } else {
                return R.drawable.kk_bg_pop_top_half_circle_frame_nomal;
            }
        }
        return R.drawable.kk_bg_pop_top_half_circle_solid_disable;
    }

    @Override
    protected int getDisableTextColor() {
        // Same kk_f3f5f9 colour that the popup sign-in adapter uses when an item cannot act.
        return ContextCompat.getColor(this.context, R.color.kk_f3f5f9);
    }

    @Override
    protected int getButtonBackground() {
        return R.drawable.kk_button_circle_solid_49_bcc0ca_normal;
    }
}
