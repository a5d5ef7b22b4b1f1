/*
 * Shows a line of text over the room when a member becomes a guard. The line is built from the
 * member's nickname and the guard name, with an empty string when the guard name is null. A single
 * TextView is created on first use, centered in the root view, and reused after that. Each play
 * restarts the hide timer, and release detaches the view.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.GuardInfo;

/**
 * A member became a guard of the actor: his name and the guard show over the room for
 * SHOW_MILLIS.
 */
public class ProtectAnimManager extends BaseMeshowVertManager {
    static final int SHOW_MILLIS = 3000;

    private final View rootView;
    private final Context context;
    private TextView animView;

    public ProtectAnimManager(View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
    }

    public void play(GuardInfo guard, RoomMember user) {
        if (guard == null || user == null || !(rootView instanceof ViewGroup)) {
            return;
        }
        // The text is built before the post to the main thread, so the lambda only touches views.
        String text = context.getString(R.string.kk_room_protect_anim, user.getNickName(),
                guard.getGuardName() == null ? "" : guard.getGuardName());
        runOnMainThread(() -> {
            if (animView == null) {
                animView = new TextView(context);
                animView.setTextColor(0xFFFFD700);
                animView.setBackgroundColor(0x99000000);
                ((ViewGroup) rootView).addView(animView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            animView.setText(text);
            animView.setVisibility(View.VISIBLE);
            // Cancels the earlier hide, so a new play stays up for the full SHOW_MILLIS instead of
            // disappearing when the previous one's time runs out.
            handlerCheck.removeCallbacksAndMessages(null);
            postDelayed(() -> animView.setVisibility(View.GONE), SHOW_MILLIS);
        });
    }

    @Override
    public void release() {
        super.release();
        // Detaching the view here means the next play builds and adds a fresh one.
        if (animView != null) {
            ((ViewGroup) rootView).removeView(animView);
            animView = null;
        }
    }
}
