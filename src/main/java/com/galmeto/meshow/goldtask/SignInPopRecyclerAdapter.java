/*
 * Supplies the drawables and text colours that the sign-in list adapter base class asks for, in
 * the popup style.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.galmeto.meshow.room.R;

public class SignInPopRecyclerAdapter extends BaseSignInRecyclerAdapter {

    public SignInPopRecyclerAdapter(Context context) {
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
        // Only a checked item that can act gets the framed background; every other combination
        // gets the disabled solid one. For example, check true and can false gives the disabled
        // background.
        if (check) {
            if (can) {
                return R.drawable.kk_bg_pop_top_half_circle_frame_nomal;
            } else {
                return R.drawable.kk_bg_pop_top_half_circle_solid_disable;
            }
        }
        return R.drawable.kk_bg_pop_top_half_circle_solid_disable;
    }

    @Override
    protected int getTextColor(boolean can) {
        // Uses kk_999999 when the item can act and kk_f3f5f9 when it cannot.
        if (can) {
            return ContextCompat.getColor(this.context, R.color.kk_999999);
        } else {
            return ContextCompat.getColor(this.context, R.color.kk_f3f5f9);
        }
    }
}
