/*
 * Shows a four-column grid of buttons for guest seats 1 to 8, plus a close button. The button of
 * the user's current seat is disabled; tapping another reports the move to the listener as from
 * and to indexes counted from 0. setSeat stores the current seat, and refresh rebuilds the buttons
 * whenever the grid exists.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.R;

/**
 * Lets a seated user move from his seat to another of the 8 guest seats; his own seat is not
 * offered.
 */
public class DateSongSeatSwitchPop implements RoomPopable {

    public interface IDateSongSeatSwitchPopListener {
        void onSwitch(int from, int to);

        void onDismiss();
    }

    /**
     * The guest seats offered; with four columns they fill two rows.
     */
    private static final int SEAT_COUNT = 8;

    private final Context context;
    private final IDateSongSeatSwitchPopListener listener;
    private DateSeat seat;
    private LinearLayout rootView;
    private GridLayout seatGrid;

    public DateSongSeatSwitchPop(Context context, IDateSongSeatSwitchPopListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The seat the user is on now. */
    public void setSeat(DateSeat seat) {
        this.seat = seat;
        refresh();
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = PopPanel.create(context);
            PopPanel.addTitle(rootView, R.string.kk_date_song_seat_switch);
            seatGrid = new GridLayout(context);
            seatGrid.setColumnCount(4);
            rootView.addView(seatGrid);
            Button close = new Button(context);
            close.setText(R.string.kk_close);
            // The close button only tells the listener; nothing is hidden here.
            close.setOnClickListener(v -> listener.onDismiss());
            rootView.addView(close);
        }
        refresh();
        return rootView;
    }

    private void refresh() {
        if (seatGrid == null) {
            return;
        }
        seatGrid.removeAllViews();
        for (int i = 0; i < SEAT_COUNT; i++) {
            final int to = i;
            Button button = new Button(context);
            button.setText(context.getString(R.string.kk_date_song_seat_no, i + 1));
            // With no seat set every button is enabled, but the listener below ignores the taps,
            // since there is no seat to move from.
            button.setEnabled(seat == null || seat.seatIndex != i);
            button.setOnClickListener(v -> {
                // The seat is read at tap time. For example, a user on seat index 2 who taps "seat
                // 6" reports onSwitch(2, 5).
                if (seat != null) {
                    listener.onSwitch(seat.seatIndex, to);
                }
            });
            seatGrid.addView(button);
        }
    }

    @Override
    public void release() {
        rootView = null;
        seatGrid = null;
    }
}
