/*
 * Detects the soft keyboard appearing and disappearing by checking the window's visible display
 * frame on every global layout pass, and notifies registered listeners. The first frame bottom
 * seen is taken as the height without a keyboard. Each later pass takes the difference from it as
 * the keyboard height and notifies only when that height changes. The layout listener is added
 * when the view is attached and removed when it is detached, and the context must be an Activity.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class IMEResizeLayout extends RelativeLayout {
    private Context context;

    public interface OnResizeListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }

    private List<OnResizeListener> listeners;
    /**
     * Stays -1 until the first layout pass, so that pass only records a starting value and never
     * notifies.
     */
    private int previousHeight = -1;
    private int keyboardHeight = -1;
    /**
     * 0 means not yet captured; because it is protected, a subclass can preset it, and the first
     * pass then skips the capture.
     */
    protected int initialHeight = 0;

    public IMEResizeLayout(Context context) {
        this(context, null);
    }

    public void addResizeListener(OnResizeListener listener) {
        if (listeners == null)
            listeners = new ArrayList<OnResizeListener>();

        listeners.add(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getViewTreeObserver() != null && getViewTreeObserver().isAlive())
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (getViewTreeObserver() != null && getViewTreeObserver().isAlive())
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    public IMEResizeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMEResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        if (initialHeight == 0)
            initialHeight = r.bottom;

        // Example: a starting bottom of 1920 and a current bottom of 1200 give 720 and
        // onKeyboardShown(720); a return to 1920 gives 0 and onKeyboardHidden. A change from 720
        // to 600 calls onKeyboardShown again with 600, and a negative value takes the hidden
        // branch.
        keyboardHeight = initialHeight - r.bottom;
        if (previousHeight != -1 && keyboardHeight != previousHeight) {
            if (keyboardHeight > 0) {
                if (listeners != null) {
                    for (OnResizeListener listener : listeners) {
                        listener.onKeyboardShown(keyboardHeight);
                    }
                }
            }
            else {
                if (listeners != null) {
                    for (OnResizeListener listener : listeners) {
                        listener.onKeyboardHidden();
                    }
                }
            }
        }
        previousHeight = keyboardHeight;
    };

    public void clearResizeListeners() {
        if (listeners != null)
            listeners.clear();
    }
}
