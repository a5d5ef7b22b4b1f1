/*
 * Shows the seat list as grid cells and passes each cell's tap to onSeatTap, which a subclass
 * supplies. setSeats replaces the adapter's own list and redraws the grid. Each cell shows a taken
 * seat's avatar and getName text, or an empty seat's placeholder and number.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/** A date room's guest seats on its grid: the guest's avatar and name, or the empty seat's number. */
public abstract class DateSeatAdapter extends BaseAdapter {

    private final Context context;
    private final List<DateSeat> seats = new ArrayList<>();

    public DateSeatAdapter(Context context) {
        this.context = context;
    }

    protected abstract void onSeatTap(DateSeat seat);

    /** The name shown under a taken seat. */
    protected String getName(DateSeat seat) {
        return seat.getNickName();
    }

    /**
     * Refills the list from the given seats and redraws; null leaves the grid empty.
     */
    public void setSeats(List<DateSeat> list) {
        seats.clear();
        if (list != null) {
            seats.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return seats.size();
    }

    @Override
    public DateSeat getItem(int position) {
        return seats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Cells are reused, so each setting below is made for every seat, empty or taken.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.kk_date_song_grid_item, parent, false);
        }
        DateSeat seat = getItem(position);
        ImageView avatar = view.findViewById(R.id.avatar);
        TextView name = view.findViewById(R.id.guest_name);
        // The mic-off mark shows only on a taken seat whose mic is closed.
        view.findViewById(R.id.mic_close).setVisibility(!seat.isEmpty() && seat.isMicClosed() ? View.VISIBLE : View.GONE);
        if (seat.isEmpty()) {
            Glide.with(context).load(R.drawable.kk_song_room_micposition_nor).into(avatar);
            // The number is one-based: seatIndex 0 shows as seat 1.
            name.setText(context.getString(R.string.kk_date_song_seat_no, seat.seatIndex + 1));
        } else {
            Glide.with(context).load(seat.getPortraitUrl()).placeholder(R.drawable.kk_song_room_micposition_nor).into(avatar);
            name.setText(getName(seat));
        }
        // Set on each bind so a reused cell reports its current seat, not the seat it showed
        // before.
        view.setOnClickListener(v -> onSeatTap(seat));
        return view;
    }
}
