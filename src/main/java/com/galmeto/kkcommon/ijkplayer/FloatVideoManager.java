package com.galmeto.kkcommon.ijkplayer;

import android.view.View;
import android.view.ViewGroup;

/**
 * The small floating video window that keeps a video playing over other screens; a screen that
 * plays its own video dismisses it.
 */
public class FloatVideoManager {
    private static final FloatVideoManager INSTANCE = new FloatVideoManager();

    private View floatView;

    public static FloatVideoManager getInstance() {
        return INSTANCE;
    }

    public void show(View view) {
        floatView = view;
    }

    public void dismiss() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
