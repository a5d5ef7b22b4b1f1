/*
 * Each draw rebuilds a circular clip centred in the view, with half the smaller side as radius.
 * The background and the image are drawn inside that clip, then the border ring is drawn on top
 * without it.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view clipped to a circle, with a light background inside the circle unless told not to
 * draw it.
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBackground = true;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFFEEEEEE);
        // Cropping makes the picture fill the view, so the circle is covered to its edge.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    /** A ring of this width (px) around the circle; 0 for none. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 100 x 60 view gives a radius of 30, centred at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore limit the clip to the background and the image.
        canvas.save();
        canvas.clipPath(clip);
        if (drawBackground) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, backgroundPaint);
        }
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke straddles its path, so the radius is pulled in by half the width: radius 30
            // with width 4 draws at 28 and covers 26 to 30, inside the view.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, borderPaint);
        }
    }
}
