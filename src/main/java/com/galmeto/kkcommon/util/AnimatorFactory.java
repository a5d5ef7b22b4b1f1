package com.galmeto.kkcommon.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds the view animators the rooms play.
 */
public class AnimatorFactory {

    /** Moves the view along x from one translation to another over the given time. */
    public static ObjectAnimator createTranslationX(View view, long duration, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
        animator.setDuration(duration);
        return animator;
    }

    /** Moves the view along y from one translation to another over the given time. */
    public static ObjectAnimator createTranslationY(View view, long duration, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        animator.setDuration(duration);
        return animator;
    }
}
