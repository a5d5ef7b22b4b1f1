/*
 * Lazily creates a text button for the share chest, adds it to the root when the root is a
 * ViewGroup, and toggles its visibility with show and hide. A tap only tells the listener, while
 * showShareAnim plays a pulse on the button when it is visible. release hides the button and stops
 * any pulse.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

/**
 * The share chest of the room: a button shown while the room's share chest is open (hidden when
 * it closes); a tap on it plays the share animation.
 */
public class RoomShareAnimManager extends BaseMeshowVertManager {

    private final View root;
    private final Context context;
    private final RoomListener.RoomShareAnimListener listener;
    private TextView chestView;

    public RoomShareAnimManager(View root, Context context, RoomListener.RoomShareAnimListener listener) {
        this.root = root;
        this.context = context;
        this.listener = listener;
    }

    private TextView getChestView() {
        if (chestView == null) {
            chestView = new TextView(context);
            chestView.setText(R.string.kk_room_share_chest);
            // Created hidden. A root that is not a ViewGroup still gets a view, but it is never
            // attached.
            chestView.setVisibility(View.GONE);
            chestView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onShowShareAnim();
                }
            });
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(chestView);
            }
        }
        return chestView;
    }

    public void show() {
        getChestView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (chestView != null) {
            // Clearing the animation stops a pulse still scaling the hidden view.
            chestView.clearAnimation();
            chestView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return chestView != null && chestView.getVisibility() == View.VISIBLE;
    }

    /** Plays the share animation on the chest. */
    public void showShareAnim() {
        // No pulse on a hidden or never-created chest.
        if (!isShowing()) {
            return;
        }
        // Scales from 1 to 1.3 about the centre over 300 ms, then one reversed repeat brings it
        // back to 1, so a pulse lasts 600 ms.
        ScaleAnimation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setRepeatCount(1);
        anim.setRepeatMode(ScaleAnimation.REVERSE);
        chestView.startAnimation(anim);
    }

    @Override
    public void release() {
        super.release();
        hide();
    }
}
