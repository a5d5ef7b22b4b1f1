/*
 * Builds a horizontal row of round dots, one per page, and marks one of them: setCount replaces
 * all dots and selects the first, and setCurrentPosition repaints every dot, dark for the stored
 * index and light for the rest. Dots exist only after setCount, so setCurrentPosition called
 * before it paints nothing.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots telling which page of a pager shows: the current dot is dark, the others light.
 */
public class CustomIndicator extends LinearLayout {
    private int current;

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCount(int count) {
        removeAllViews();
        // Six density-independent pixels in pixels; at density 2.0 each dot is 12 px square with 6
        // px margins on both sides, so neighbouring dots sit 12 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        setCurrentPosition(0);
    }

    public void setCurrentPosition(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A position outside 0..count-1 is still stored, but it leaves every dot light.
            dot.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            getChildAt(i).setBackground(dot);
        }
    }
}
