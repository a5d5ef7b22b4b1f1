package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

/** Follows the room's events for the result of a share started from the room. */
public class RoomShareResultManager extends BaseMeshowVertManager {

    private final Context context;

    public RoomShareResultManager(Context context) {
        super(context);
        this.context = context;
    }
}
