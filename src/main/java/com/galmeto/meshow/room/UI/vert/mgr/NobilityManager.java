package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.meshow.struct.NobilityAniBean;

/**
 * A member's nobility animation: the room's gift player plays it, through the listener.
 */
public class NobilityManager extends BaseMeshowVertManager {

    private final RoomListener.NobilityPlayListener listener;

    public NobilityManager(View rootView, RoomListener.NobilityPlayListener listener) {
        this.listener = listener;
    }

    public void play(NobilityAniBean bean) {
        if (bean == null || listener == null) {
            return;
        }
        runOnMainThread(() -> listener.playNobility(bean.nobilityLevel, bean.nickname, bean.userId));
    }
}
