package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * The room's top line: the owner's entry, the room's member count, the rank and the panel
 * entries, and a line of news that shows for a while (clear takes it off).
 */
public class BaseTopLineView<L extends RoomListener.OnTopLineClickListener> implements ITopLineView<L> {
    protected View topLine;
    protected TextView countView;
    protected TextView newsView;
    protected L listener;

    @Override
    public void bindViews(View root, L listener) {
        this.listener = listener;
        topLine = root.findViewById(R.id.top_line);
        countView = (TextView) root.findViewById(R.id.top_line_count);
        newsView = (TextView) root.findViewById(R.id.top_line_news);
        View anchor = root.findViewById(R.id.top_line_anchor);
        View rank = root.findViewById(R.id.top_line_rank);
        View panel = root.findViewById(R.id.top_line_panel);
        if (anchor != null) {
            anchor.setOnClickListener(v -> listener.onAnchorClick());
        }
        if (rank != null) {
            rank.setOnClickListener(v -> listener.onRankClick());
        }
        if (panel != null) {
            panel.setOnClickListener(v -> listener.onPanelClick());
        }
    }

    /** Takes the line of news off. */
    @Override
    public void clear() {
        if (newsView != null) {
            newsView.setText(null);
            newsView.setVisibility(View.GONE);
        }
    }

    /** The room's member count. */
    @Override
    public void update(int count) {
        if (countView != null) {
            countView.setText(String.valueOf(count));
        }
    }

    /** Shows a line of news on the top line. */
    public void showNews(CharSequence news) {
        if (newsView != null) {
            newsView.setText(news);
            newsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        if (topLine != null) {
            topLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (topLine != null) {
            topLine.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return topLine != null && topLine.getVisibility() == View.VISIBLE;
    }
}
