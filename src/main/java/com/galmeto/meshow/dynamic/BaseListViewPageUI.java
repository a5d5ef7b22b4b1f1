/*
 * Keeps a ListView page's scroll position and its inline video playback in step with the page
 * being hidden, shown and destroyed. initScrollListener installs a listener that stores the
 * visible item count on every scroll, and the first visible position and its top offset whenever
 * scrolling settles. onPageShown reads those saved values to put the list back where it was.
 * Subclasses supply getListView and must call initScrollListener, or nothing is ever recorded.
 * Video is paused, resumed or released only when isCurrentPage is set and the list's adapter is a
 * DynamicTypeAdapter.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.goldtask.BasePageUI;

public abstract class BaseListViewPageUI extends BasePageUI {

    /**
     * Adapter position of the top row at the last idle scroll; 0 means there is nothing to
     * restore.
     */
    protected int firstVisiblePosition = 0;
    private int visibleItemCount;
    /**
     * Pixel top of the first child at the last idle scroll; it is negative when that row is partly
     * scrolled off, e.g. -30 if 30px of it are hidden.
     */
    private int firstItemTop;
    int totalItemCount;

    public BaseListViewPageUI(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void onPageHidden() {
        super.onPageHidden();
        if (isCurrentPage && getListView() != null && getListView().getAdapter() instanceof DynamicTypeAdapter) {
            ((DynamicTypeAdapter) getListView().getAdapter()).pauseVideo();
        }
    }

    @Override
    protected void onPageShown() {
        if (getListView() != null) {
            if (firstVisiblePosition > 0) {
                // restore the last idle scroll position
                if (firstVisiblePosition > 0) {
                    // From Lollipop the list jumps straight to the saved row; below it, a smooth
                    // scroll with a duration of 0 is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getListView().setSelectionFromTop(firstVisiblePosition, firstItemTop);
                    } else {
                        getListView().smoothScrollToPositionFromTop(firstVisiblePosition, firstItemTop, 0);
                    }
                }
            }
            if (isCurrentPage && getListView().getAdapter() instanceof DynamicTypeAdapter) {
                ((DynamicTypeAdapter) getListView().getAdapter()).resumeVideo();
            }
        }
        super.onPageShown();
    }

    protected void initScrollListener() {
        if (this.getListView() != null) {
            this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount_, int totalItemCount_) {
                    // onScroll fires repeatedly while moving, so these hold the latest counts by
                    // the time the idle state arrives.
                    totalItemCount = totalItemCount_;
                    visibleItemCount = visibleItemCount_;
                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Position and offset are captured only at idle, so a page hidden
                        // mid-fling restores the last settled position.
                        firstVisiblePosition = absListView.getFirstVisiblePosition();
                        Log.debug("hsw", " listview state " + firstVisiblePosition);
                        View topView = absListView.getChildAt(0);
                        // getChildAt(0) is null when the list has no children, and the offset then
                        // falls back to 0.
                        firstItemTop = topView == null ? 0 : topView.getTop();

                        if (Util.isAutoPlayEnabled() && getListView().getAdapter() instanceof DynamicTypeAdapter) {
                            // Only when auto-play is on; the range is child indices 0 to
                            // visibleItemCount - 1, e.g. 0..3 with four rows on screen.
                            DynamicVideoPlayerManager.getInstance().playVisibleVideo(absListView, 0, visibleItemCount - 1, ((DynamicTypeAdapter) getListView().getAdapter()).getVideoData());
                        }

                    }
                }
            });
        }
    }


    /**
     * May return null before the list exists; the page lifecycle methods check for that before
     * using it.
     */
    public abstract ListView getListView();

    @Override
    protected void onPageDestroyed() {
        super.onPageDestroyed();
        if (isCurrentPage && getListView() != null && getListView().getAdapter() instanceof DynamicTypeAdapter) {
            ((DynamicTypeAdapter) getListView().getAdapter()).releaseVideo();
        }
    }
}
