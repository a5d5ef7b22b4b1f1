/*
 * Takes over a touch stream once it moves past the touch slop mostly along the chosen axis, then
 * moves the first child with the finger and reports progress to the listener on each move. On
 * release the child snaps back. If the drag passed a quarter of the height (width in horizontal
 * mode), ended with ACTION_UP and swiping is enabled, the listener hears which edge was pulled.
 * Down coordinates and the dragging flag are shared by onInterceptTouchEvent and onTouchEvent.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged away along one direction. A drag of more than a quarter of the
 * height, with swiping enabled, finishes the swipe and tells the listener from which edge the
 * content was pulled (dragging up pulls from the BOTTOM edge); the content then springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragDirectMode {
        VERTICAL, HORIZONTAL
    }

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface SwipeBackListener {
        /** fractionAnchor and fractionScreen are the dragged distance over the finish distance and the height. */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen, DragEdge swipeBackEdge);

        void onViewSwipeFinished(DragEdge swipeBackEdge);
    }

    private DragDirectMode dragDirectMode = DragDirectMode.VERTICAL;
    private SwipeBackListener listener;
    /**
     * When false, both handlers leave touches to the normal FrameLayout handling.
     */
    private boolean enablePullToBack = true;
    private boolean swipeEnabled = true;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set by a qualifying move in onInterceptTouchEvent or by any move in onTouchEvent; a finish
     * needs it, and release clears it.
     */
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragDirectMode(DragDirectMode mode) {
        dragDirectMode = mode;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    public void setEnablePullToBack(boolean enable) {
        enablePullToBack = enable;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Signed distance from the down point along the axis, negative when dragged up or left.
     */
    private float distance(MotionEvent event) {
        return dragDirectMode == DragDirectMode.VERTICAL ? event.getY() - downY : event.getX() - downX;
    }

    /**
     * A negative distance (up) gives BOTTOM and zero or positive gives TOP; horizontally, left
     * gives RIGHT and zero or right gives LEFT.
     */
    private DragEdge edge(float distance) {
        if (dragDirectMode == DragDirectMode.VERTICAL) {
            return distance < 0 ? DragEdge.BOTTOM : DragEdge.TOP;
        }
        return distance < 0 ? DragEdge.RIGHT : DragEdge.LEFT;
    }

    private int size() {
        return dragDirectMode == DragDirectMode.VERTICAL ? getHeight() : getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = Math.abs(distance(event));
                float across = dragDirectMode == DragDirectMode.VERTICAL
                        ? Math.abs(event.getX() - downX) : Math.abs(event.getY() - downY);
                // Both tests must pass; in vertical mode with slop 16, dy 30 and dx 10 start a
                // drag, but dy 30 with dx 40 does not.
                if (along > touchSlop && along > across) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        // Only the first child is moved, and with no child only the listener calls happen.
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        float distance = distance(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                if (listener != null) {
                    // Both divisors are at least 1 so a zero size before layout cannot divide by
                    // zero; with height 800, finish is 200, and a 100 px drag reports 0.5 and
                    // 0.125.
                    int finish = Math.max(1, size() / 4);
                    listener.onViewPositionChanged(Math.abs(distance) / finish, Math.abs(distance) / Math.max(1, size()), edge(distance));
                }
                // With swiping disabled the listener still gets progress, but the content stays
                // put.
                if (content != null && swipeEnabled) {
                    if (dragDirectMode == DragDirectMode.VERTICAL) content.setTranslationY(distance);
                    else content.setTranslationX(distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The content snaps back on every release, finished or not.
                if (content != null) {
                    content.setTranslationX(0);
                    content.setTranslationY(0);
                }
                // CANCEL never finishes; with height 800, a release 201 px above the down point
                // finishes with edge BOTTOM, while 200 px does not.
                boolean finished = dragging && swipeEnabled && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(distance) > size() / 4f;
                dragging = false;
                if (finished && listener != null) {
                    listener.onViewSwipeFinished(edge(distance));
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed and do nothing.
                return true;
        }
    }
}
