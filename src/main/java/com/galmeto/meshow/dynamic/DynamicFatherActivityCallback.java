package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.graphics.Color;

import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.StatusBarUtils;

/**
 * The activity callback of the dynamics screens: a white status bar with dark text.
 */
public class DynamicFatherActivityCallback extends BaseActivityCallback {
    public DynamicFatherActivityCallback(Activity activity) {
        super(activity);
    }

    @Override
    protected void initStatusBar(Activity activity, int statusBarHeight) {
        StatusBarUtils.setStatusBarColor(activity.getWindow(), Color.WHITE, true);
    }
}
