package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

/** The room's top line; L is the click listener its views report to. */
public interface ITopLineView<L> {

    void bindViews(View root, L listener);

    /** Takes the transient text off the top line. */
    void clear();

    void update(int count);

    void show();

    void hide();
}
