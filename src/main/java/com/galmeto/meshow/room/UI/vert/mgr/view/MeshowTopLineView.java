/*
 * Binds the vertical room's top line entirely through GuideTopLineView, fixing its click listener
 * type to MeshowTopLineClickListener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;

public class MeshowTopLineView extends GuideTopLineView<MeshowVertFragment.MeshowTopLineClickListener> {

    @Override
    public void bindViews(View root, MeshowVertFragment.MeshowTopLineClickListener clickListener) {
        super.bindViews(root, clickListener);

    }


}
