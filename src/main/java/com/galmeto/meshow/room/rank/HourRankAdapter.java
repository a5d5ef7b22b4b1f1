package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The actors of the hour rank, one a row with their place and amount.
 */
public class HourRankAdapter extends BaseAdapter {
    private final Context context;
    private final List<RoomNode> rooms = new ArrayList<>();

    /** roomId: the room the rank is shown in (-1 none); inRoom: shown inside a room. */
    public HourRankAdapter(Context context, long roomId, boolean inRoom) {
        this.context = context;
    }

    public void setRooms(List<RoomNode> list) {
        rooms.clear();
        if (list != null) rooms.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public RoomNode getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        RoomNode room = rooms.get(position);
        row.setPadding(24, 24, 24, 24);
        row.setText((position + 1) + ". " + room.roomName + "  " + room.amount);
        return row;
    }
}
