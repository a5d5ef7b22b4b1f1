/*
 * Generic base for a top-line banner: a subclass supplies the view through createView, and the
 * constructor binds it to the anchor and listener. updateTopLine is posted to the main thread,
 * while clear, show and hide run on the caller's thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.ITopLineView;

public abstract class BaseTopLineManager<T extends ITopLineView> extends BaseMeshowVertManager {
    protected T topLineView;

    /**
     * createView runs before the subclass constructor body, so it cannot rely on subclass fields.
     */
    public BaseTopLineManager(View anchor, RoomListener.OnTopLineClickListener listener) {
        topLineView = createView();
        topLineView.bindViews(anchor, listener);
    }

    public void clearTopLine() {
        topLineView.clear();
    }

    protected abstract T createView();

    public void updateTopLine(int roomType) {
        runOnMainThread(() -> topLineView.update(roomType));
    }

    public void showTopLine() {
        topLineView.show();
    }

    public void hideTopLine() {
        topLineView.hide();
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
    }

}
