package com.galmeto.kkcommon.util.animator;

/**
 * The path of a KKAnimatorFactory animator: compute(x) gives the height (in units of the vertical
 * range) at the horizontal position x (in units of the horizontal range); onUpdate gets each
 * computed height.
 */
public interface KKAnimatorFormula {
    int getHorizontalRange();

    int getVerticalRange();

    float compute(float x);

    void onUpdate(Float result);
}
