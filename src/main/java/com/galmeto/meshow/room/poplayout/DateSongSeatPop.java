/*
 * Shows the host a list of the taken guest seats. Each row holds the seat number from 1 and the
 * nickname, with a button that asks the requestor to change that user's mic. setSeats keeps a copy
 * of the list, and refresh rebuilds the rows from it whenever the view exists; empty seats are
 * skipped. A tap sends the request only; the row shows a new state after setSeats is called again.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's view of the guest seats: each taken seat with its user and a button that opens or
 * closes his mic.
 */
public class DateSongSeatPop implements RoomPopable {

    private final Context context;
    private final DateSongMsgRequestor requestor;
    private final List<DateSeat> seats = new ArrayList<>();
    private LinearLayout rootView;
    private LinearLayout listLayout;

    public DateSongSeatPop(Context context, DateSongMsgRequestor requestor) {
        this.context = context;
        this.requestor = requestor;
    }

    public void setSeats(List<DateSeat> list) {
        seats.clear();
        if (list != null) {
            seats.addAll(list);
        }
        refresh();
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = PopPanel.create(context);
            PopPanel.addTitle(rootView, R.string.kk_date_song_seats);
            listLayout = new LinearLayout(context);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            rootView.addView(listLayout);
        }
        refresh();
        return rootView;
    }

    private void refresh() {
        // listLayout is null before getView and after release, and the seats wait until then.
        if (listLayout == null) {
            return;
        }
        listLayout.removeAllViews();
        for (final DateSeat seat : seats) {
            if (seat.isEmpty()) {
                continue;
            }
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setTextColor(Color.DKGRAY);
            // seatIndex counts from 0, so seat index 0 reads as seat 1.
            name.setText(context.getString(R.string.kk_date_song_seat_no, seat.seatIndex + 1) + " " + seat.getNickName());
            // Width 0 with weight 1 lets the name take the space the mic button leaves.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button mic = new Button(context);
            // The label names the action: a closed mic is offered "on", an open one "off".
            mic.setText(seat.isMicClosed() ? R.string.kk_date_song_mic_on : R.string.kk_date_song_mic_off);
            // The state is read at tap time: 1 is sent when the seat's mic is closed and 0 when it
            // is open, with the seat's user id and seat type.
            mic.setOnClickListener(v -> requestor.sendMicState(seat.getUserId(), seat.isMicClosed() ? 1 : 0, seat.seatType));
            row.addView(mic);
            listLayout.addView(row);
        }
    }

    @Override
    public void release() {
        rootView = null;
        listLayout = null;
    }
}
