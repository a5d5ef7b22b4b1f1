package com.galmeto.kkcommon.pop;

import com.galmeto.kkbasiclib.pop.RoomPopable;

/**
 * A pop that can close itself: the RoomPoper or RoomPopStack that shows it hands it its window.
 */
public abstract class RoomPopableWithWindow implements RoomPopable {

    /** The window a pop is shown in, as far as the pop may touch it. */
    public interface PopWindow {
        void dismiss();
    }

    private PopWindow popWindow;

    public void setPopWindow(PopWindow popWindow) {
        this.popWindow = popWindow;
    }

    /** The window showing this pop; closing it before it is shown does nothing. */
    public PopWindow getPopWindow() {
        return popWindow != null ? popWindow : () -> {
        };
    }

    /** The title over the pop, or null for none. */
    public String getPopTitle() {
        return null;
    }

    @Override
    public void release() {
        popWindow = null;
    }
}
