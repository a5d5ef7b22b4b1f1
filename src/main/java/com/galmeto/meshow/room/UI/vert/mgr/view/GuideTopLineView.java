package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.GuideListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/** A top line with the owner's follow button, for the rooms whose listener follows (GuideListener). */
public class GuideTopLineView<L extends RoomListener.OnTopLineClickListener> extends BaseTopLineView<L> {
    protected View followView;

    @Override
    public void bindViews(View root, L listener) {
        super.bindViews(root, listener);
        followView = root.findViewById(R.id.top_line_follow);
        if (followView != null && listener instanceof GuideListener) {
            // the "+" shows only where it follows
            followView.setVisibility(View.VISIBLE);
            followView.setOnClickListener(v -> {
                if (!listener.interceptAttention()) {
                    ((GuideListener) listener).onFollowClick();
                }
            });
        }
    }

    /** The "+" shows while the room's owner may still be followed, as the owner's own "+" does. */
    public void setFollowShown(boolean shown) {
        if (followView != null && listener instanceof GuideListener) {
            followView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
