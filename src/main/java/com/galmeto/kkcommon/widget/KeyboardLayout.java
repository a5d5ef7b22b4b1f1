package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout that tells when the soft keyboard shows or hides (its height shrinks or grows back by
 * more than a quarter) and keeps its bottom view above the keyboard.
 */
public class KeyboardLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onChanged(boolean keyboardShowing);
    }

    private View bottomView;
    private OnSizeChangedListener listener;
    private int fullHeight;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view kept at the bottom, above the keyboard. */
    public void setBottomView(View view) {
        bottomView = view;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullHeight = Math.max(fullHeight, h);
        boolean showing = fullHeight - h > fullHeight / 4;
        if (bottomView != null) {
            bottomView.bringToFront();
        }
        if (listener != null && oldh != 0) {
            listener.onChanged(showing);
        }
    }
}
