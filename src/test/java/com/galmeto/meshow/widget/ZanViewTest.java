package com.galmeto.meshow.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZanViewTest {

    private static void tap(ZanView view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 600, 0);
        view.onTouchEvent(down);
        down.recycle();
    }

    @Test
    public void doubleTapShowsTheHeart() {
        ZanView view = new ZanView(RuntimeEnvironment.getApplication());
        int[] doubleClicks = {0};
        view.setListener(() -> doubleClicks[0]++);
        // The clock starts near 0; a first touch counts alone only once 400 ms have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        tap(view);
        assertEquals(0, view.getChildCount());
        tap(view);
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof ImageView);
        assertEquals(1, doubleClicks[0]);
        // The heart is put 150 px left of and 230 px above the touch.
        assertEquals(50, ((ZanView.LayoutParams) view.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(370, ((ZanView.LayoutParams) view.getChildAt(0).getLayoutParams()).topMargin);
    }
}
