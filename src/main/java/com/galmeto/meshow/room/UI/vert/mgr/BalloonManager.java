/*
 * Floats balloon gift images up over the room and shows the balloon game's tips in one reused text
 * view. Both public methods return early unless the root is a ViewGroup, and do their view work
 * through runOnMainThread. Each balloon gets its own image view that removes itself when its float
 * ends; the tip view is made once and hidden TIP_MILLIS after each tip.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.BalloonAnim;
import com.galmeto.kkcommon.util.Util;

import java.util.List;
import java.util.Random;

/**
 * Balloon gifts float up over the room (one balloon per gift, at most MAX_BALLOONS at once), and
 * the balloon game's tips show over the room for TIP_MILLIS.
 */
public class BalloonManager extends BaseMeshowVertManager {
    static final int MAX_BALLOONS = 10;
    static final int FLOAT_MILLIS = 3000;
    static final int TIP_MILLIS = 3000;

    private final View rootView;
    private final Random random = new Random();
    /**
     * Made on the first tip and added to the root once; later tips only change its text and
     * visibility.
     */
    private TextView tipView;

    public BalloonManager(View rootView, IFrag2MainAction action) {
        this.rootView = rootView;
    }

    public void showTip(String tipData, int tipType) {
        if (tipData == null || !(rootView instanceof ViewGroup)) {
            return;
        }
        runOnMainThread(() -> {
            if (tipView == null) {
                tipView = new TextView(rootView.getContext());
                tipView.setTextColor(0xFFFFFFFF);
                tipView.setBackgroundColor(0x99000000);
                ((ViewGroup) rootView).addView(tipView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            tipView.setText(tipData);
            tipView.setVisibility(View.VISIBLE);
            // Clears what handlerCheck still has queued before the new hide is posted, so a hide
            // from an earlier tip does not end this tip early.
            handlerCheck.removeCallbacksAndMessages(null);
            postDelayed(() -> tipView.setVisibility(View.GONE), TIP_MILLIS);
        });
    }

    public void setBalloons(List<BalloonAnim> balloons) {
        if (balloons == null || !(rootView instanceof ViewGroup)) {
            return;
        }
        runOnMainThread(() -> {
            int shown = 0;
            for (BalloonAnim balloon : balloons) {
                // The cap counts across all entries of one call: entries with counts 7 and 6 float
                // 7 and then 3 balloons; a count of 0 or less floats none.
                for (int i = 0; i < balloon.count && shown < MAX_BALLOONS; i++, shown++) {
                    floatBalloon(balloon);
                }
            }
        });
    }

    private void floatBalloon(BalloonAnim balloon) {
        ViewGroup root = (ViewGroup) rootView;
        ImageView view = new ImageView(root.getContext());
        view.setBackgroundColor(0xFFE53935);
        int size = Util.dip2px(root.getContext(), 40);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
        // nextInt needs a positive bound, so a root not yet laid out (width 0) gets margin 0; a
        // 1080px root with 120px balloons gets 0 to 959.
        params.leftMargin = random.nextInt(Math.max(1, root.getWidth() - size));
        root.addView(view, params);
        if (balloon.imageUrl != null) {
            Glide.with(root.getContext()).load(balloon.imageUrl).into(view);
        }
        // Travels the root's full height; the max keeps the travel nonzero while the height is
        // still 0.
        view.animate().translationY(-Math.max(root.getHeight(), size)).setDuration(FLOAT_MILLIS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each balloon removes its own view when it ends, so balloons do not pile
                        // up in the root.
                        root.removeView(view);
                    }
                }).start();
    }
}
