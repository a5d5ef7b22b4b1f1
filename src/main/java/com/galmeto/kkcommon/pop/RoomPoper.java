/*
 * Holds one RoomPopable and builds a new PopupWindow for it on each show(), taking its size,
 * focus, background, outside touch and position from the popable. The poper's own animation choice
 * and soft-input mode are applied on top of these. setRoomPopable closes the window of a pop that
 * is being replaced. For a RoomPopableWithWindow it also points the pop's window at this poper's
 * dismiss, so the pop can close itself. The dismiss listener is kept so that windows built later
 * get it too.
 */
package com.galmeto.kkcommon.pop;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkbasiclib.pop.RoomPopable;

/**
 * Shows one RoomPopable at a time in a pop window over the parent view, at the bottom by default.
 */
public class RoomPoper {
    private final View parent;
    private RoomPopable roomPopable;
    private PopupWindow window;
    private PopupWindow.OnDismissListener dismissListener;
    private int animStyle;
    private int softInputMode;

    public RoomPoper(View parent) {
        this.parent = parent;
    }

    public void setRoomPopable(RoomPopable popable) {
        // When a different pop replaces the held one, its window is closed. The old pop gets a
        // window that does nothing, so a late close from it cannot take down the new pop.
        if (roomPopable != null && roomPopable != popable) {
            dismiss();
            if (roomPopable instanceof RoomPopableWithWindow) {
                ((RoomPopableWithWindow) roomPopable).setPopWindow(() -> { });
            }
        }
        roomPopable = popable;
        if (popable instanceof RoomPopableWithWindow) {
            ((RoomPopableWithWindow) popable).setPopWindow(this::dismiss);
        }
    }

    public RoomPopable getRoomPopable() {
        return roomPopable;
    }

    /** 1 slides the pop in from the bottom, 2 fades it in; 0 uses the pop's own style. */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setSoftInputMode(int softInputMode) {
        this.softInputMode = softInputMode;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
        // The listener goes on the current window at once, and show() puts it on every window
        // built later.
        if (window != null) {
            window.setOnDismissListener(listener);
        }
    }

    public void show() {
        show(Gravity.BOTTOM);
    }

    public void show(int gravity) {
        // With no pop held, nothing is shown; a window that is already showing is left as it is
        // and not rebuilt.
        if (roomPopable == null || isShowing()) {
            return;
        }
        View view = roomPopable.getView();
        window = new PopupWindow(view, roomPopable.getWidth(), roomPopable.getHeight(), roomPopable.isFocusable());
        // When the pop gives no background, a transparent ColorDrawable is used instead.
        window.setBackgroundDrawable(roomPopable.getBackground() != null ? roomPopable.getBackground() : new ColorDrawable(0));
        window.setOutsideTouchable(roomPopable.isOutsideTouchable());
        window.setSoftInputMode(softInputMode);
        // The poper's animStyle overrides the pop's own style; when both are 0 the window keeps
        // its default animation.
        if (animStyle == 1) {
            window.setAnimationStyle(android.R.style.Animation_InputMethod);
        } else if (animStyle == 2) {
            window.setAnimationStyle(android.R.style.Animation_Dialog);
        } else if (roomPopable.getAnimationStyle() != 0) {
            window.setAnimationStyle(roomPopable.getAnimationStyle());
        }
        window.setOnDismissListener(dismissListener);
        window.showAtLocation(parent, gravity, roomPopable.getLocationX(), roomPopable.getLocationY());
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        // Only a showing window is dismissed, so dismiss may be called at any time. The window
        // reference is kept, and isShowing then returns false.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
