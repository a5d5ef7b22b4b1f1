/*
 * A ViewPager that moves forward one page on its own every SWITCH_DELAY ms. The switcher runnable
 * advances the page and reposts itself, so it keeps running until it is removed. startSwitch, a
 * touch when touchToStop is set, and detaching remove it. An internal page listener passes each
 * selected page, including those the switcher picks, to the custom listener. setViewCount,
 * setMaxSwitch and setAutoStartSwitch must be called before startSwitch, because the switcher
 * reads them on each run.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that switches its pages by itself every few seconds (startSwitch), going round viewCount
 * pages; a touch stops the switching when touchToStop is set. maxSwitch bounds the page index.
 */
public class CustomViewPager extends ViewPager {
    /**
     * In milliseconds; used for the first delay and for each repost.
     */
    private static final long SWITCH_DELAY = 4000;

    /** Told of the page shown. */
    public interface OnCustomPageChangeListener {
        void onPageChanged(CustomViewPager customPager, int curPage);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable switcher = new Runnable() {
        @Override
        public void run() {
            // With one page or none the page stays put, but the runnable still reposts itself.
            if (viewCount > 1) {
                // The wrap is the smaller of viewCount and maxSwitch, and maxSwitch is taken as at
                // least 1. For example, viewCount 5 and maxSwitch 3 wrap at 3, so page 2 goes to
                // 0. A maxSwitch of 0 or less wraps at 1, which always gives page 0.
                setCurrentItem((getCurrentItem() + 1) % Math.min(viewCount, Math.max(maxSwitch, 1)));
            }
            handler.postDelayed(this, SWITCH_DELAY);
        }
    };
    private OnCustomPageChangeListener pageChangeListener;
    private boolean touchToStop;
    private boolean autoStartSwitch;
    private int maxSwitch = Integer.MAX_VALUE;
    private int viewCount;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) pageChangeListener.onPageChanged(CustomViewPager.this, position);
            }
        });
    }

    public void setCustomPageChangeListener(OnCustomPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setTouchToStop(boolean touchToStop) {
        this.touchToStop = touchToStop;
    }

    public void setMaxSwitch(int maxSwitch) {
        this.maxSwitch = maxSwitch;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setAutoStartSwitch(boolean autoStartSwitch) {
        this.autoStartSwitch = autoStartSwitch;
    }

    /** Starts switching the pages, when auto switching is on. */
    public void startSwitch() {
        // Removing first keeps at most one switcher pending, so repeated calls do not speed up the
        // switching.
        handler.removeCallbacks(switcher);
        if (autoStartSwitch) handler.postDelayed(switcher, SWITCH_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch only stops the switching; nothing here starts it again, so startSwitch must be
        // called anew.
        if (touchToStop) handler.removeCallbacks(switcher);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the self-reposting loop.
        handler.removeCallbacks(switcher);
        super.onDetachedFromWindow();
    }
}
