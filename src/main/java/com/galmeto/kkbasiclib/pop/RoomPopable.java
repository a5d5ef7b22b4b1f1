package com.galmeto.kkbasiclib.pop;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The content of a pop shown by RoomPoper: its view, size, animation and background.
 */
public interface RoomPopable {
    View getView();

    /** The pop's width: the screen's unless the pop says otherwise. */
    default int getWidth() {
        return android.view.ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** The pop's height: its content's unless the pop says otherwise. */
    default int getHeight() {
        return android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** The window animation style, 0 for RoomPoper's own. */
    default int getAnimationStyle() {
        return 0;
    }

    /** The pop window's background, or null for none; transparent unless the pop says otherwise. */
    default Drawable getBackground() {
        return new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT);
    }

    /** Called when the pop is taken down for good. */
    void release();

    /** The statistics page id of the pop, or null. */
    default String getPageId() {
        return null;
    }

    /** True when the pop takes the focus (and the keys) while it shows. */
    default boolean isFocusable() {
        return true;
    }

    /** True when a tap outside the pop closes it. */
    default boolean isOutsideTouchable() {
        return true;
    }

    /** The offset of the pop from its gravity position. */
    default int getLocationX() {
        return 0;
    }

    default int getLocationY() {
        return 0;
    }
}
