/*
 * Lays a date room's emojis out in a white grid of five columns, each a 56dp image of the emoji's
 * first frame. Tapping one passes its list index and emoji to the subclass's onEmojiClick. The
 * grid is built lazily in getView and rebuilt from the held list by refresh, which setEmojiData
 * also calls, so data may arrive before or after the view exists.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A date room's emoji pop: the room's emojis (each shown by its first frame); a tap plays one on
 * the user's seat, as the room kind sends it.
 */
public abstract class DateEmojiPop implements RoomPopable {

    protected final Context context;
    /**
     * A copy of the last list given; a null list leaves it empty, so the grid has no cells.
     */
    private final List<DateEmoji> emojis = new ArrayList<>();
    private GridLayout grid;

    protected DateEmojiPop(Context context) {
        this.context = context;
    }

    public void setEmojiData(List<DateEmoji> list) {
        emojis.clear();
        if (list != null) {
            emojis.addAll(list);
        }
        refresh();
    }

    /** Sends the emoji at index of the list. */
    protected abstract void onEmojiClick(int index, DateEmoji emoji);

    @Override
    public View getView() {
        if (grid == null) {
            grid = new GridLayout(context);
            grid.setColumnCount(5);
            grid.setBackgroundColor(Color.WHITE);
            int padding = Util.dip2px(context, 12);
            grid.setPadding(padding, padding, padding, padding);
        }
        refresh();
        return grid;
    }

    private void refresh() {
        if (grid == null) {
            return;
        }
        grid.removeAllViews();
        int size = Util.dip2px(context, 56);
        for (int i = 0; i < emojis.size(); i++) {
            // The index is copied to a final local so each cell's listener keeps its own position.
            final int index = i;
            final DateEmoji emoji = emojis.get(i);
            ImageView item = new ImageView(context);
            String first = emoji.getFrameUrl(0);
            // An emoji with no first-frame url still gets a cell, blank but tappable.
            if (first != null) {
                item.setImageURI(Uri.parse(first));
            }
            item.setOnClickListener(v -> onEmojiClick(index, emoji));
            grid.addView(item, new ViewGroup.LayoutParams(size, size));
        }
    }

    @Override
    public void release() {
        // Dropping the grid turns refresh into a no-op until getView builds a new one; the emoji
        // list is kept.
        grid = null;
    }
}
