package com.galmeto.meshow.room;

import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * A top-line listener with a follow of the room's owner; the other clicks go to the listener it is
 * built on.
 */
public abstract class GuideListener implements RoomListener.OnTopLineClickListener {
    protected final RoomListener.OnTopLineClickListener listener;

    public GuideListener(RoomListener.OnTopLineClickListener listener) {
        this.listener = listener;
    }

    public abstract void onFollowClick();

    @Override
    public void onAnchorClick() {
        listener.onAnchorClick();
    }

    @Override
    public void onRankClick() {
        listener.onRankClick();
    }

    @Override
    public void onPanelClick() {
        listener.onPanelClick();
    }

    @Override
    public void onWallMore(long userId) {
        listener.onWallMore(userId);
    }

    @Override
    public boolean interceptAttention() {
        return listener.interceptAttention();
    }
}
