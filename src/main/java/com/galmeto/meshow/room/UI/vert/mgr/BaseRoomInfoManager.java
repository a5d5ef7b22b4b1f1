/*
 * Generic base for a room info header: a subclass supplies the view through createView, and the
 * constructor binds it to the anchor and click listener. Room info, follow changes, visitor counts
 * and follow-button state are handed to the view on the main thread, while fans-count updates only
 * change the stored RoomInfo.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;

public abstract class BaseRoomInfoManager<T extends IRoomInfoView> extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState {
    protected RoomInfo roomInfo;
    T view;
    public int pendingCount;
    protected Context context3;

    /**
     * createView runs inside this constructor, before any subclass field initializers or
     * constructor body, so it cannot rely on subclass fields.
     */
    public BaseRoomInfoManager(View anchor, RoomListener.RoomInfoClick listener, Context context) {
        context3 = context;
        view = createView();
        view.bindViews(anchor, listener);
    }

    public void hideInfo() {
        runOnMainThread(() -> view.showFollowButton());
    }

    @Override
    public void onFollowChanged(boolean follow, long userId) {
        // Requires setRoomInfo to have been called first. Following the owner hides the follow
        // button; unfollowing shows it again.
        if (roomInfo.getUserId() == userId) {
            if (follow) {
                showInfo();
            } else {
                hideInfo();
            }
        }
    }

    public void showRoomInfo(RoomInfo roomInfo) {
        runOnMainThread(() -> view.showRoomInfo(roomInfo));
    }

    @Override
    public void onLogin() {

    }

    protected abstract T createView();

    @Override
    public void onLogout() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void updateFansCount(int count) {
        // Changes only the stored RoomInfo; the view is not redrawn here.
        runOnMainThread(() -> {
            if (roomInfo != null) {
                roomInfo.setFansCount(count);
            }
        });
    }

    public void updateUserState(long roomId) {
        runOnMainThread(() -> view.showVisitorNum(roomId));
    }

    public void showInfo() {
        runOnMainThread(() -> view.hideFollowButton());
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        showRoomInfo(roomInfo);
    }
}
