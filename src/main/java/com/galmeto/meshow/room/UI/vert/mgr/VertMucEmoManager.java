/*
 * Holds the room's emoticon list and a vertical panel with one text item per emoticon; the panel
 * is added lazily to the root. showEmoPanel asks the listener for the list when it is empty and
 * shows the panel at once, and setEmoList later fills it. clear and reset both empty the list and
 * the panel, and reset also hides it. Back closes an open panel.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomEmoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's emoticon panel: the emoticons the room socket lists (asked for when the panel opens
 * empty); a tap on one hands it to the chat input.
 */
public class VertMucEmoManager extends BaseMeshowVertManager {

    private final Context context;
    private final View root;
    private final RoomListener.EmoClickListener listener;
    private final List<RoomEmoInfo> emoList = new ArrayList<>();
    private LinearLayout panel;
    /**
     * Used as the panel's height when it is created; setEmoHeight also changes a panel that is
     * already laid out.
     */
    private int emoHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public VertMucEmoManager(Context context, View root, RoomListener.EmoClickListener listener) {
        this.context = context;
        this.root = root;
        this.listener = listener;
    }

    private LinearLayout getPanel() {
        if (panel == null) {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setVisibility(View.GONE);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emoHeight));
            }
        }
        return panel;
    }

    public void showEmoPanel() {
        // The panel opens even while empty, before the requested list arrives.
        if (emoList.isEmpty() && listener != null) {
            listener.onRequestEmo();
        }
        getPanel().setVisibility(View.VISIBLE);
    }

    public void hideEmoPanel() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void clear() {
        emoList.clear();
        if (panel != null) {
            panel.removeAllViews();
        }
    }

    public void setEmoList(List<RoomEmoInfo> list) {
        // A null list keeps the current emoticons, but the views are still rebuilt from them.
        if (list != null) {
            emoList.clear();
            emoList.addAll(list);
        }
        LinearLayout p = getPanel();
        p.removeAllViews();
        for (RoomEmoInfo info : emoList) {
            TextView item = new TextView(context);
            item.setText(info.name);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    // Each item hands over its emoticon's package id, its gif and the whole
                    // record.
                    listener.onEmoClick(info.packageId, info.emoGif, info);
                }
            });
            p.addView(item);
        }
    }

    /**
     * Returns the live list that setEmoList and clear change.
     */
    public List<RoomEmoInfo> getEmoList() {
        return emoList;
    }

    /** Forgets the emoticons and closes the panel. */
    public void reset() {
        clear();
        hideEmoPanel();
    }

    /** Asks the room for its emoticons again. */
    public void refresh() {
        if (listener != null) {
            listener.onRequestEmo();
        }
    }

    public void setEmoHeight(int height) {
        emoHeight = height;
        // Without layout params (when the root is not a ViewGroup, the panel was never added) the
        // new height is only stored.
        if (panel != null && panel.getLayoutParams() != null) {
            panel.getLayoutParams().height = height;
            panel.requestLayout();
        }
    }

    @Override
    public boolean onBackPressed(boolean homeKey) {
        // Consumes the back press only while the panel is visible.
        if (isShowing()) {
            hideEmoPanel();
            return true;
        }
        return false;
    }
}
