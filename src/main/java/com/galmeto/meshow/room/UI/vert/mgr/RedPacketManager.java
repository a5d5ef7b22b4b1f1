/*
 * Keeps the room's delayed red packets, at most one per id, in arrival order. It shows them as one
 * entry in the activity column, added and removed through the function listener. The entry is
 * created when the first packet arrives, updated with the count, and removed when the list
 * empties. Red packet details go to a dialog while the room is active. Otherwise they are kept in
 * pendingDetails until show(), which shows only the latest of them. Visibility changes are passed
 * to the entry through the function listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's red packets: the ones that open after a delay show as one entry in the activity
 * column, with their count; a tap tells who sent the next one and when it opens. A red packet's
 * details show in a dialog, or wait for the room to be shown again (show()).
 */
public class RedPacketManager extends BaseMeshowVertManager {

    private final Context context;
    private final RoomListener.RoomRedPacketListener listener;
    private final RoomActivityFunctionManager.IActivityFunctionListener functionListener;
    /**
     * In arrival order; a tap on the entry reports the first one.
     */
    private final List<DelayRedPacket> delayPackets = new ArrayList<>();
    /**
     * Details that arrived while the room was inactive; show() displays the last one and drops the
     * rest.
     */
    private final List<RedPacketDetailInfo> pendingDetails = new ArrayList<>();
    private TextView entryView;
    private KKDialog detailDialog;
    private long roomId;

    public RedPacketManager(Context context, View rootView, RoomPopStack popStack, RoomListener.RoomRedPacketListener listener,
                            RoomActivityFunctionManager.IActivityFunctionListener functionListener, boolean isHori) {
        this.context = context;
        this.listener = listener;
        this.functionListener = functionListener;
    }

    public void addDelayRedPacket(DelayRedPacket packet) {
        if (packet == null) {
            return;
        }
        // Removing a packet with the same id first keeps one entry per id, so a repeated packet
        // moves to the end of the list.
        removeById(packet.redPacketId);
        delayPackets.add(packet);
        refreshEntry();
    }

    public void removeDelayRedPacket(DelayRedPacket packet) {
        if (packet != null) {
            removeById(packet.redPacketId);
            refreshEntry();
        }
    }

    private void removeById(String redPacketId) {
        // Walks backwards so that removing an item does not skip the one after it.
        for (int i = delayPackets.size() - 1; i >= 0; i--) {
            String id = delayPackets.get(i).redPacketId;
            // Null ids match each other, so packets without an id replace one another.
            if (id == null ? redPacketId == null : id.equals(redPacketId)) {
                delayPackets.remove(i);
            }
        }
    }

    private void refreshEntry() {
        // When the list empties, the view leaves the column and the field is cleared, so the next
        // packet creates a new view.
        if (delayPackets.isEmpty()) {
            if (entryView != null) {
                functionListener.onViewRemove(entryView);
                entryView = null;
            }
            return;
        }
        if (entryView == null) {
            entryView = new TextView(context);
            entryView.setTextColor(0xFFFFFFFF);
            entryView.setBackgroundColor(0xFFE53935);
            entryView.setOnClickListener(v -> onEntryClick());
            functionListener.onViewAdd(entryView);
        }
        // The text always carries the current count, whether the entry was just created or already
        // existed.
        entryView.setText(context.getString(R.string.kk_room_red_packet_entry, delayPackets.size()));
        // A packet that arrives while the manager is hidden keeps the entry hidden.
        entryView.setVisibility(isVisible() ? View.VISIBLE : View.GONE);
    }

    private void onEntryClick() {
        if (delayPackets.isEmpty() || (listener != null && listener.isRoomAvailable())) {
            return;
        }
        DelayRedPacket next = delayPackets.get(0);
        // The wait is rounded down to whole seconds and never goes below 0; an open time 12,500 ms
        // away shows 12, and a time already past shows 0.
        long seconds = Math.max(0, (next.openTime - System.currentTimeMillis()) / 1000);
        Util.showToast(context, context.getString(R.string.kk_room_red_packet_wait, next.sendName, seconds));
    }

    /** The details of a red packet: shown when the room is active, otherwise kept for show(). */
    public void showDetail(long roomId, RedPacketDetailInfo info, boolean active) {
        // roomId is saved even when the detail is only kept, because show() passes it back in.
        this.roomId = roomId;
        if (!active) {
            addDetail(info);
            return;
        }
        // A null detail, or a finishing activity, shows no dialog.
        if (info == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // Closes any open detail dialog first, so only one dialog shows at a time.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
        if (listener != null) {
            listener.onDetailShow(info);
        }
        detailDialog = new KKDialog.Builder(context)
                .setMessage(context.getString(R.string.kk_room_red_packet_detail, info.sendName, info.amount, info.myAmount))
                .setPositiveButton(R.string.kk_sure, d -> {
                    if (listener != null) {
                        listener.onDetailDismiss(0);
                    }
                }).create();
        detailDialog.show();
    }

    public void addDetail(RedPacketDetailInfo info) {
        if (info != null) {
            pendingDetails.add(info);
        }
    }

    public void showRedPacketMessage(String from, String content) {
        Util.showToast(context, context.getString(R.string.kk_room_red_packet_message, from, content));
    }

    /** The room is shown: the entry comes back and a detail that waited shows. */
    public void show() {
        setVisible(true);
        if (!pendingDetails.isEmpty()) {
            // Only the newest kept detail is shown; the clear drops the older ones.
            showDetail(roomId, pendingDetails.remove(pendingDetails.size() - 1), true);
            pendingDetails.clear();
        }
    }

    public void hide() {
        setVisible(false);
    }

    @Override
    public void setVisible(boolean isVisible) {
        // The base class records the flag that refreshEntry reads through isVisible().
        super.setVisible(isVisible);
        if (entryView != null) {
            if (isVisible) {
                functionListener.onViewShow(entryView);
            } else {
                functionListener.onViewHide(entryView);
            }
        }
    }
}
