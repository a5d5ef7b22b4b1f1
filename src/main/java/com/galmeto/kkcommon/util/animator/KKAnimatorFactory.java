package com.galmeto.kkcommon.util.animator;

import android.animation.ValueAnimator;
import android.view.View;

/** Builds animators that move a view along the path of a formula. */
public class KKAnimatorFactory {

    /**
     * Animates x from `from` to `to` (in units of the formula's horizontal range): the view moves to
     * x times the horizontal range and up by compute(x) times the vertical range, and the formula's
     * onUpdate gets each compute(x).
     */
    public static ValueAnimator createAnimator(final View view, float from, float to, final KKAnimatorFormula formula) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(animation -> {
            float x = (Float) animation.getAnimatedValue();
            float result = formula.compute(x);
            view.setTranslationX(x * formula.getHorizontalRange());
            view.setTranslationY(-result * formula.getVerticalRange());
            formula.onUpdate(result);
        });
        return animator;
    }
}
