package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A user's avatar with the frame the user wears drawn over it.
 */
public class WearAvatarView extends FrameLayout {
    private final ImageView avatarView;
    private final ImageView frameView;

    public WearAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameView = new ImageView(context);
        frameView.setVisibility(GONE);
        addView(frameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    /** The frame's view, shown when show is true and hidden otherwise. */
    public ImageView getFrameView(boolean show) {
        frameView.setVisibility(show ? VISIBLE : GONE);
        return frameView;
    }
}
