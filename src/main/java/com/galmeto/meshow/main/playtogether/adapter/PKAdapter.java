/*
 * Feeds a RecyclerView with two fixed head rows before the rooms. Position 0 shows the season,
 * position 1 the rank and go-live buttons, and any position n from 2 on shows rooms[n - 2]. The
 * head rows are built in code and stretched to full width, while room rows come from a layout.
 * Callers set the category id, the listener and the season, replace or append rooms, and call
 * release to drop the rooms and the listener.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The PK page's list: the season's row, the row with the rank and go-live entries, then the rooms
 * of the PK category (two a line).
 */
public class PKAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types follow from position alone; see getItemViewType.
     */
    private static final int TYPE_SEASON = 0;
    private static final int TYPE_ENTRIES = 1;
    private static final int TYPE_ROOM = 2;

    public interface IPKAdapterListener {
        void onRankClick();

        void onGoLiveClick();
    }

    private final Context context;
    private final List<RoomNode> rooms = new ArrayList<>();
    private CurrentSeasonInfo seasonInfo;
    private IPKAdapterListener listener;
    /**
     * Used only to tag room entries as "pk" plus this id.
     */
    private int cataId;

    public PKAdapter(Context context) {
        this.context = context;
    }

    public void setListener(IPKAdapterListener listener) {
        this.listener = listener;
    }

    public void setCataId(int cataId) {
        this.cataId = cataId;
    }

    public void setSeasonInfo(CurrentSeasonInfo info) {
        seasonInfo = info;
        // Only the season row is redrawn; the room rows keep their views.
        notifyItemChanged(0);
    }

    public void setRooms(List<RoomNode> list) {
        rooms.clear();
        rooms.addAll(list);
        notifyDataSetChanged();
    }

    public void appendRooms(List<RoomNode> list) {
        // The whole list is redrawn on an append, not just the new rows.
        rooms.addAll(list);
        notifyDataSetChanged();
    }

    public int getRoomCount() {
        return rooms.size();
    }

    public void release() {
        rooms.clear();
        listener = null;
    }

    @Override
    public int getItemCount() {
        // There are always two head rows, so an empty room list still gives 2 items.
        return 2 + rooms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 rooms, positions 0 to 4 give season, entries, then rooms 0, 1 and 2.
        return position == 0 ? TYPE_SEASON : position == 1 ? TYPE_ENTRIES : TYPE_ROOM;
    }

    private TextView text(String value) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setGravity(Gravity.CENTER);
        // A 40 dp minimum height keeps a head row with empty text from collapsing.
        view.setMinHeight(Util.dip2px(context, 40));
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_SEASON) {
            view = text("");
        } else if (viewType == TYPE_ENTRIES) {
            LinearLayout entries = new LinearLayout(context);
            TextView rank = text(context.getString(R.string.kk_pk_rank));
            // The listener is read at click time, so after release a tap does nothing.
            rank.setOnClickListener(v -> {
                if (listener != null) listener.onRankClick();
            });
            TextView goLive = text(context.getString(R.string.kk_pk_go_live));
            goLive.setOnClickListener(v -> {
                if (listener != null) listener.onGoLiveClick();
            });
            // Width 0 with weight 1 on each button splits the row equally between them.
            entries.addView(rank, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            entries.addView(goLive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            view = entries;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.kk_view_play_item, parent, false);
        }
        // Only the head rows get full-width params; room rows keep the params of their inflated
        // layout.
        if (viewType != TYPE_ROOM) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Until setSeasonInfo is called, the season row shows empty text.
        if (type == TYPE_SEASON) {
            ((TextView) holder.itemView).setText(seasonInfo == null ? "" : context.getString(R.string.kk_season_info,
                    seasonInfo.seasonName, Util.formatTime(seasonInfo.endTime)));
        } else if (type == TYPE_ROOM) {
            // Offset by the two head rows, so position 2 is rooms[0].
            final RoomNode node = rooms.get(position - 2);
            Glide.with(context).load(node.roomThumb_small).asBitmap().placeholder(R.drawable.kk_live_room_bg_4)
                    .into(((CornerImageView) holder.itemView.findViewById(R.id.room_thumb)).getPictureView());
            ((TextView) holder.itemView.findViewById(R.id.room_name)).setText(node.roomName);
            ((TextView) holder.itemView.findViewById(R.id.room_theme)).setText(node.roomTheme);
            ((TextView) holder.itemView.findViewById(R.id.room_mem_count)).setText(node.cityName);
            // Set on every bind, so a recycled room row never shows the play icon.
            holder.itemView.findViewById(R.id.room_play_icon).setVisibility(View.GONE);
            // cataId is read at click time, so a later setCataId changes the source tag of rows
            // already on screen.
            holder.itemView.setOnClickListener(v -> Util.enterRoom(context, node.userId, node.roomId, node.roomSource,
                    node.streamType, Util.getEnterFrom("pk" + cataId, null)));
        }
    }
}
