/*
 * A paging base adapter: subclasses bind the item rows, and the adapter adds a footer row that
 * shows the load state and asks for the next page. loadedCount is kept apart from items.size(), so
 * rows that are not part of paging do not shift the start of the next request. Calls go in a
 * cycle: the footer is drawn in LOAD_MORE, it turns LOADING and calls onLoadMore, and the caller
 * returns the page through setData(page), which sets the next footer state.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that pages: its last row is a footer that, once shown while more can be loaded,
 * asks the listener for the next page from the number of paged items loaded so far.
 */
public abstract class LoadMoreAdapter<T> extends BaseAdapter {
    public static final int FOOTER_NONE = 0;
    public static final int FOOTER_LOAD_MORE = 1;
    public static final int FOOTER_LOADING = 2;
    public static final int FOOTER_NO_MORE = 3;
    public static final int FOOTER_FAILED = 4;

    public interface ILoadMoreListener {
        void onLoadMore(int start, int pageCount);
    }

    protected final Context context;
    protected final List<T> items = new ArrayList<>();
    private int footerState = FOOTER_NONE;
    /**
     * The offset sent to onLoadMore as the start of the next page.
     */
    private int loadedCount;
    /**
     * The page size: it is sent with every request, and a page shorter than it ends the paging.
     */
    private final int pageCount = 10;
    private ILoadMoreListener loadMoreListener;

    protected LoadMoreAdapter(Context context) {
        this.context = context;
    }

    public void setLoadMoreListener(ILoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Replaces the rows, sets the footer and the number of paged items loaded so far. */
    public void setData(List<T> list, int footerState, int loadedCount) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.footerState = footerState;
        this.loadedCount = loadedCount;
        notifyDataSetChanged();
    }

    /**
     * Appends a page. A null page failed (the footer offers a retry); a page shorter than the
     * page size is the last one.
     */
    public void setData(List<T> page) {
        // A failed page leaves the items and loadedCount as they are, so a retry asks for the same
        // start again.
        if (page == null) {
            footerState = FOOTER_FAILED;
        } else {
            items.addAll(page);
            loadedCount += page.size();
            // For example, with 10 already loaded, a full page of 10 makes loadedCount 20 and
            // keeps LOAD_MORE. A page of 7 (or an empty page) gives NO_MORE.
            footerState = page.size() < pageCount ? FOOTER_NO_MORE : FOOTER_LOAD_MORE;
        }
        notifyDataSetChanged();
    }

    public int getFooterState() {
        return footerState;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    @Override
    public int getCount() {
        // The footer takes one extra row, except in FOOTER_NONE.
        return items.size() + (footerState == FOOTER_NONE ? 0 : 1);
    }

    @Override
    public T getItem(int position) {
        // Null for the footer position, so subclasses must only call this for item positions.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the row types, for the footer.
        return getRowTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's type is getRowTypeCount(), just past the row types 0 to n-1, so it never
        // shares a recycled view with an item row.
        return position < items.size() ? getRowType(position) : getRowTypeCount();
    }

    protected int getRowTypeCount() {
        return 1;
    }

    protected int getRowType(int position) {
        return 0;
    }

    protected abstract View getRowView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < items.size()) {
            return getRowView(position, convertView, parent);
        }
        TextView footer = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight(Util.dip2px(context, 48));
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clears a retry click left on a recycled footer.
        footer.setOnClickListener(null);
        switch (footerState) {
            case FOOTER_LOAD_MORE:
                // Switched to LOADING before calling the listener, so a redraw while the page is
                // loading does not ask for it twice. For example, with 20 loaded this calls
                // onLoadMore(20, 10) once.
                footerState = FOOTER_LOADING;
                footer.setText(com.galmeto.kkregion2.R.string.kk_load_more);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(loadedCount, pageCount);
                }
                break;
            case FOOTER_NO_MORE:
                footer.setText(com.galmeto.kkregion2.R.string.kk_no_more);
                break;
            case FOOTER_FAILED:
                footer.setText(com.galmeto.kkregion2.R.string.kk_load_failed);
                // A retry only goes back to LOAD_MORE and redraws; the next draw of the footer
                // sends the request.
                footer.setOnClickListener(v -> {
                    footerState = FOOTER_LOAD_MORE;
                    notifyDataSetChanged();
                });
                break;
            // Covers LOADING, and any other value that reaches this switch.
            default:
                footer.setText(com.galmeto.kkregion2.R.string.kk_load_more);
                break;
        }
        return footer;
    }
}
