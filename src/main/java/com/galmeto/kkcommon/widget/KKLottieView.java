package com.galmeto.kkcommon.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that plays a Lottie animation (an asset under kktv/anim) once per playAnimation.
 * The Lottie library is not on the build's class path, so the animation runs as its progress from
 * 0 to 1 over one second; the view shows its image, or without one an outlined circle standing in
 * for the animation's first frame.
 */
public class KKLottieView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
    private String animationName;
    private final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KKLottieView(Context context) {
        this(context, null);
    }

    public KKLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholderPaint.setStyle(Paint.Style.STROKE);
        placeholderPaint.setStrokeWidth(3);
        placeholderPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null && animationName != null) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - 3, placeholderPaint);
        }
    }

    public void setAnimation(String assetName) {
        animationName = assetName;
    }

    public void playAnimation() {
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }

    public void setProgress(float progress) {
        animator.setCurrentFraction(progress);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }
}
