/*
 * Plays queued marquee items one at a time in a single-line text view added to the root, each for
 * ITEM_MILLIS. The add methods queue items and start playback only when nothing is running; after
 * that, runNext reposts itself on handlerCheck until the queue is empty. Whether the view is
 * visible depends on three flags together: running, hidden (set by show and hide) and menuOpen
 * (set by menu open and close).
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.room.flyway.NormalMarqueeItem;
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;

import java.util.ArrayDeque;
import java.util.List;

/**
 * The room's runway: runs the marquee messages (breaking news first) across the top of the room,
 * one every few seconds. It is hidden while the room's views are hidden or the right menu is open.
 */
public class RunwayManager extends BaseMeshowVertManager {

    /**
     * Each item stays on screen 5 seconds before the next one is polled.
     */
    static final int ITEM_MILLIS = 5000;

    protected final Context context;
    protected final View root;
    protected final long userId;
    protected final int roomMode;
    protected final RoomListener.RoomRankListener roomRankListener;
    private final ArrayDeque<MarqueeItem> items = new ArrayDeque<>();
    protected TextView runwayView;
    private boolean hidden;
    private boolean menuOpen;
    private boolean running;
    private final Runnable next = this::runNext;

    public RunwayManager(Context context, View root, long userId, int roomMode, RoomListener.RoomRankListener roomRankListener) {
        this.context = context;
        this.root = root;
        this.userId = userId;
        this.roomMode = roomMode;
        this.roomRankListener = roomRankListener;
    }

    public void addBreakingNews(SettingBreakingNews news) {
        if (news != null) {
            // Breaking news goes to the head of the queue, so it plays right after the current
            // item. For example, while A runs with B queued, adding news N plays N and then B.
            items.addFirst(news);
            start();
        }
    }

    public void addItems(List<MarqueeItem> list) {
        if (list != null) {
            items.addAll(list);
            start();
        }
    }

    public void addMarqueeItem(NormalMarqueeItem item) {
        if (item != null) {
            items.add(item);
            start();
        }
    }

    private void start() {
        if (!running) {
            runNext();
        }
    }

    private void runNext() {
        MarqueeItem item = items.poll();
        // running is true while an item is on screen with its next step posted. start checks this
        // flag so that it does not begin a second chain of posts.
        running = item != null;
        if (item == null) {
            // An empty queue clears the text, and running set to false makes updateRunwayState
            // hide the view.
            if (runwayView != null) {
                runwayView.setText(null);
            }
        } else {
            getRunwayView().setText(item.getContent());
            handlerCheck.postDelayed(next, ITEM_MILLIS);
        }
        updateRunwayState();
    }

    private TextView getRunwayView() {
        if (runwayView == null) {
            runwayView = new TextView(context);
            runwayView.setSingleLine(true);
            // The view is created hidden; only updateRunwayState decides when it shows.
            runwayView.setVisibility(View.GONE);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(runwayView);
            }
        }
        return runwayView;
    }

    /** Shows the runway while a message runs and nothing hides it. */
    protected void updateRunwayState() {
        // For example, with an item running and the menu opened, the runway hides. Closing the
        // menu shows it again, and the posted step has kept the queue moving meanwhile.
        if (running && !hidden && !menuOpen) {
            showRunway(root, roomRankListener);
        } else {
            hideRunway(root);
        }
    }

    protected void showRunway(View root, RoomListener.RoomRankListener roomRankListener) {
        getRunwayView().setVisibility(View.VISIBLE);
    }

    protected void hideRunway(View root) {
        if (runwayView != null) {
            runwayView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return runwayView != null && runwayView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        hidden = false;
        updateRunwayState();
    }

    public void hide() {
        hidden = true;
        updateRunwayState();
    }

    public void onMenuOpen() {
        menuOpen = true;
        updateRunwayState();
    }

    public void onMenuClose() {
        menuOpen = false;
        updateRunwayState();
    }

    @Override
    public void release() {
        super.release();
        items.clear();
        running = false;
        hideRunway(root);
    }
}
