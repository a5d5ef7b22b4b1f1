/*
 * Lets a downward drag on its first child, begun while that child is scrolled to its top, pull the
 * child down at half the finger's distance. onInterceptTouchEvent decides when to take over the
 * gesture. onTouchEvent moves the child and, on release, either starts an update or springs back;
 * finishUpdate ends an update. While updating is set, touches pass straight through to the child.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a list: pulling it down from its top by more than a fifth of the height asks the update
 * handle to update; finishUpdate ends the update and puts the list back.
 */
public class PullToRefresh extends FrameLayout {

    /**
     * onStart comes when a pull is taken over, and onUpdate on a release far enough down. onEnd
     * comes when the child is put back by a short pull, a cancel or finishUpdate.
     */
    public interface UpdateHandle {
        void onUpdate();

        void onEnd();

        void onStart();
    }

    private UpdateHandle updateHandle;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private boolean updating;

    public PullToRefresh(Context context) {
        this(context, null);
    }

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setUpdateHandle(UpdateHandle handle) {
        updateHandle = handle;
    }

    private View content() {
        // Only the first child moves; with no child, the view ignores touches.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (updating || content == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
            pulling = true;
            if (updateHandle != null) {
                updateHandle.onStart();
            }
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null) {
            return false;
        }
        float distance = Math.max(0, event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(distance / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A height of 1000 gives a 200 px threshold: a 300 px drag shows the child 150 px
                // down and, on release, starts the update. A cancel never starts one.
                if (distance > getHeight() / 5f && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    updating = true;
                    if (updateHandle != null) {
                        updateHandle.onUpdate();
                    }
                } else {
                    content.setTranslationY(0);
                    if (updateHandle != null) {
                        updateHandle.onEnd();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Ends the update (the message is not shown) and puts the list back. */
    public void finishUpdate(String message) {
        updating = false;
        View content = content();
        if (content != null) {
            content.setTranslationY(0);
        }
        if (updateHandle != null) {
            updateHandle.onEnd();
        }
    }
}
