package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring that spreads around a seat's avatar while its user speaks: blue for a man, pink for a
 * woman.
 */
public class DateWave extends View {
    private static final long PERIOD_MS = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private int topGap;
    private boolean waving;
    private long startTime;

    public DateWave(Context context) {
        this(context, null);
    }

    public DateWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        setCicleGender(1);
    }

    /** The avatar's diameter the ring spreads from. */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /** The space above the avatar inside this view. */
    public void setTopGap(int topGap) {
        this.topGap = topGap;
        invalidate();
    }

    /** 1 a man, 0 a woman */
    public void setCicleGender(int sex) {
        paint.setColor(sex == 1 ? 0xFF29B4FF : 0xFFFF7393);
    }

    public void startWave() {
        if (!waving) {
            waving = true;
            startTime = System.currentTimeMillis();
            setVisibility(VISIBLE);
            invalidate();
        }
    }

    public void stopWave() {
        waving = false;
        invalidate();
    }

    public boolean isWaving() {
        return waving;
    }

    /** The seat's view is dropped. */
    public void release() {
        stopWave();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!waving) {
            return;
        }
        int base = size > 0 ? size : Math.min(getWidth(), getHeight()) * 4 / 5;
        float phase = ((System.currentTimeMillis() - startTime) % PERIOD_MS) / (float) PERIOD_MS;
        float radius = base / 2f + phase * (Math.min(getWidth(), getHeight()) - base) / 2f;
        paint.setAlpha((int) (255 * (1 - phase)));
        canvas.drawCircle(getWidth() / 2f, topGap + base / 2f, radius, paint);
        postInvalidateOnAnimation();
    }
}
