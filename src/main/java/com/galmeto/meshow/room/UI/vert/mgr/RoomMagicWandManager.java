package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

/** The magic wand of the room; it keeps the room's root view and follows the room's events. */
public class RoomMagicWandManager extends BaseMeshowVertManager {

    private final View root;

    public RoomMagicWandManager(View root) {
        this.root = root;
    }
}
