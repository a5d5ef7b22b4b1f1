/*
 * Keeps one treasure box at a time as an entry view added to the root view, with a detail dialog
 * over it. showBox creates the entry for the first box and tells the listener it appeared.
 * updateBox refreshes the same box or hands a box with another boxId to showBox. reset, run when
 * the box's time is up, removes the entry and forgets the box. The roomShown flag, set by show and
 * hide, decides whether the entry is seen, and both a tap on the entry and the expand flag lead to
 * the same dialog.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.Box;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.room.R;

/**
 * The room's treasure box: an entry with how full the box is (gifts fill it), until its time is
 * up. A tap expands it into its details, from which the user opens it (over the room socket).
 */
public class RoomBoxPopManager extends BaseMeshowVertManager {

    private final Context context;
    private final View rootView;
    private final RoomListener.RoomBoxOpenListener listener;
    private Box box;
    private TextView entryView;
    private KKDialog detailDialog;
    /**
     * True until hide is called; refreshEntry reads it, so a box that arrives or changes while the
     * room is hidden stays gone.
     */
    private boolean roomShown = true;
    /**
     * Posted for the box's left time; when it runs, reset takes the whole box away.
     */
    private final Runnable timeUp = this::reset;

    public RoomBoxPopManager(Context context, RoomPopStack popStack, View rootView, RoomListener.RoomBoxOpenListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
    }

    /** Shows a box; expand opens its details at once. */
    public void showBox(Box newBox, boolean expand) {
        // The entry is added to rootView as a child, so a root that is not a ViewGroup shows no
        // box at all.
        if (newBox == null || !(rootView instanceof ViewGroup)) {
            return;
        }
        box = newBox;
        // Only the first box creates the entry and fires onBoxAppear; later boxes reuse it until
        // reset clears it.
        if (entryView == null) {
            entryView = new TextView(context);
            entryView.setTextColor(0xFFFFFFFF);
            entryView.setBackgroundColor(0xFFFF8F00);
            entryView.setOnClickListener(v -> expand());
            ((ViewGroup) rootView).addView(entryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
            listener.onBoxAppear();
        }
        refreshEntry();
        // The earlier timeUp is cleared before a new one is posted, so the latest box's time is
        // the one that ends it. A leftTime of 0 or less posts nothing, and that box stays until
        // reset is called. For example, a leftTime of 90 gives a delay of 90 * 1000 = 90000.
        handlerCheck.removeCallback(timeUp);
        if (box.leftTime > 0) {
            postDelayed(timeUp, (int) (box.leftTime * 1000));
        }
        if (expand) {
            expand();
        }
    }

    /** New values of the box shown; another box replaces it. */
    public void updateBox(Box newBox) {
        if (newBox == null) {
            return;
        }
        // A box with another boxId goes through showBox so its own time is posted; the same box
        // only takes its new values.
        if (box == null || box.boxId != newBox.boxId) {
            showBox(newBox, false);
            return;
        }
        box = newBox;
        refreshEntry();
    }

    private void refreshEntry() {
        entryView.setText(context.getString(R.string.kk_room_box_entry, box.value, box.fullValue));
        entryView.setVisibility(roomShown ? View.VISIBLE : View.GONE);
    }

    private String detailText() {
        return context.getString(R.string.kk_room_box_detail, box.value, box.fullValue);
    }

    private void expand() {
        if (box == null || isExpanded() || listener.isRoomAvailable()) {
            return;
        }
        listener.onDetailShow();
        detailDialog = new KKDialog.Builder(context).setMessage(detailText())
                .setPositiveButton(R.string.kk_room_box_open, d -> {
                    listener.onOpenClick();
                    listener.onClose();
                })
                .setNegativeButton(R.string.kk_cancel, d -> listener.onClose())
                .setCancelable(false).create();
        detailDialog.show();
    }

    public boolean isShowing() {
        return entryView != null && entryView.getVisibility() == View.VISIBLE;
    }

    public boolean isExpanded() {
        return detailDialog != null && detailDialog.isShowing();
    }

    public void collapse() {
        if (isExpanded()) {
            detailDialog.dismiss();
            listener.onClose();
        }
    }

    /** The box is gone (opened or timed out). */
    public void reset() {
        collapse();
        handlerCheck.removeCallback(timeUp);
        box = null;
        if (entryView != null) {
            ((ViewGroup) rootView).removeView(entryView);
            entryView = null;
            listener.onBoxDisappear();
        }
    }

    public void show() {
        roomShown = true;
        if (entryView != null) {
            entryView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        roomShown = false;
        collapse();
        if (entryView != null) {
            entryView.setVisibility(View.GONE);
        }
    }
}
