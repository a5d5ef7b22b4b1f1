package com.galmeto.kkcommon.util;

import android.animation.Animator;

/**
 * An animator listener for those that only care about the end.
 */
public abstract class AniEndListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
