package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/** The show room's config: the room number's logo, placed for the room's orientation. */
public class MeshowConfigManager extends BaseMeshowVertConfigManager {
    protected final Context context;

    public MeshowConfigManager(Context context, View parent) {
        super(parent);
        this.context = context;
    }

    /** The room turned: the logo goes where the layout of that orientation has room for it. */
    public void onOrientationChanged(int orientation) {
        runOnMainThread(() -> onLayoutChanged(orientation != Configuration.ORIENTATION_LANDSCAPE));
    }
}
