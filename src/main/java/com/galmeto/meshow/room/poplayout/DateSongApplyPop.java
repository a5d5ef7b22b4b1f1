/*
 * Lists the nicknames of users queued for a date-song seat under a title with the queue length,
 * above a full-width button. setApplyList stores a copy of the queue and the user's place, and
 * refresh redraws the title, names and button from them whenever the view exists. getView builds
 * the view on its first call. While the user is queued, the button shows his place and is
 * disabled; otherwise a tap applies through the callback.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The date-song room's mic queue: who waits for a seat, and the button that applies for one
 * (shown as the user's place while he waits).
 */
public class DateSongApplyPop implements RoomPopable {

    private final Context context;
    private final Callback0 applyCallback;
    private final List<DateSeat> applies = new ArrayList<>();
    /**
     * -1 until a list arrives, meaning not queued, so the button offers to apply.
     */
    private int position = -1;
    private LinearLayout rootView;
    private TextView titleText;
    private LinearLayout listLayout;
    private Button applyButton;

    public DateSongApplyPop(Context context, Callback0 applyCallback) {
        this.context = context;
        this.applyCallback = applyCallback;
    }

    /** The queue and the user's place in it from 0, -1 when he is not in it. */
    public void setApplyList(List<DateSeat> seats, int position) {
        applies.clear();
        if (seats != null) {
            applies.addAll(seats);
        }
        this.position = position;
        refresh();
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = PopPanel.create(context);
            // The title gets its text in refresh, where the queue size is known.
            titleText = PopPanel.addTitle(rootView, 0);
            listLayout = new LinearLayout(context);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            rootView.addView(listLayout);
            applyButton = new Button(context);
            applyButton.setOnClickListener(v -> {
                if (applyCallback != null) {
                    applyCallback.invoke();
                }
            });
            rootView.addView(applyButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refresh();
        return rootView;
    }

    private void refresh() {
        // Without a view, the stored queue waits for getView, which calls refresh itself.
        if (rootView == null) {
            return;
        }
        titleText.setText(context.getString(R.string.kk_date_song_apply_title, applies.size()));
        listLayout.removeAllViews();
        for (DateSeat seat : applies) {
            TextView name = new TextView(context);
            name.setTextColor(Color.DKGRAY);
            name.setText(seat.getNickName());
            listLayout.addView(name);
        }
        if (position >= 0) {
            // position counts from 0, so the label shows position + 1: position 2 reads as third
            // in line.
            applyButton.setText(context.getString(R.string.kk_date_song_applying, position + 1));
            applyButton.setEnabled(false);
        } else {
            applyButton.setText(R.string.kk_date_song_apply);
            applyButton.setEnabled(true);
        }
    }

    @Override
    public void release() {
        // Only the root is dropped, but refresh checks it, so nothing is drawn into the old views;
        // the next getView builds every view anew.
        rootView = null;
    }
}
