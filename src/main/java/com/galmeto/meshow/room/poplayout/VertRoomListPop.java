/*
 * Builds a popup 160dp wide and full height, holding a title row and a scrolling column of room
 * rows. setListeners supplies two callbacks that the constructor's views call later: one for a tap
 * on the title and one for any touch-down on the list. setData rebuilds the rows from a room list
 * each time it is called. A row for another room dismisses the popup before entering that room.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * The list of other rooms that slides in at the room's right edge; the room being watched is
 * marked, a tap on another enters it.
 */
public class VertRoomListPop extends android.widget.PopupWindow {

    /**
     * Kept so that setData can build row views after construction.
     */
    private final Context context;
    private final LinearLayout listLayout;
    /**
     * May be null; each view checks before calling, so setListeners is optional and may come after
     * the views exist.
     */
    private View.OnClickListener touchListener;
    private View.OnClickListener closeListener;

    public VertRoomListPop(Context context) {
        super(Util.dip2px(context, 160), ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xCC000000);
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setText(R.string.kk_room_list_title);
        title.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        content.addView(title);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(listLayout);
        // Only ACTION_DOWN is reported, once per gesture; returning false leaves the event to the
        // ScrollView, so scrolling and row taps still work.
        scroll.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
                touchListener.onClick(v);
            }
            return false;
        });
        content.addView(scroll);
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** touchListener: the list was touched; closeListener: the list is to be closed. */
    public void setListeners(View.OnClickListener touchListener, View.OnClickListener closeListener) {
        this.touchListener = touchListener;
        this.closeListener = closeListener;
    }

    /**
     * rooms must not be null; every call drops the old rows first, so two calls show one list, not
     * two.
     */
    public void setData(List<RoomNode> rooms, long currentRoomId, long ownerUserId) {
        listLayout.removeAllViews();
        for (final RoomNode room : rooms) {
            TextView item = new TextView(context);
            // A row is marked as current when its room id matches or its owner is the given owner.
            // For example, currentRoomId 10 and ownerUserId 7 mark both room 10 and a room 12
            // owned by user 7.
            boolean current = room.roomId == currentRoomId || room.userId == ownerUserId;
            item.setTextColor(current ? Color.YELLOW : Color.WHITE);
            item.setText(room.roomName);
            int padding = Util.dip2px(context, 8);
            item.setPadding(padding, padding, padding, padding);
            // The current room's row gets no click listener, so tapping it does nothing.
            if (!current) {
                item.setOnClickListener(v -> {
                    // Dismissed first so the popup is not left over the room being entered.
                    dismiss();
                    Util.enterRoom(context, room.userId, room.roomId, room.roomSource, 0, room.enterFrom);
                });
            }
            listLayout.addView(item);
        }
    }
}
