package com.galmeto.kkcommon.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/** Builds the view animations the rooms play. */
public class AnimationFactory {

    /** Rotates from one angle to another (degrees) around a pivot given as a fraction of the view's size. */
    public static RotateAnimation createRotateAnimation(long duration, float fromDegrees, float toDegrees,
                                                        float pivotXFraction, float pivotYFraction) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, pivotXFraction, Animation.RELATIVE_TO_SELF, pivotYFraction);
        animation.setDuration(duration);
        return animation;
    }

    /** Moves the view by the given deltas in pixels. */
    public static TranslateAnimation createTranslateAnimation(long duration, float fromXDelta, float toXDelta,
                                                              float fromYDelta, float toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(duration);
        return animation;
    }
}
