package com.galmeto.meshow.goldtask.traintask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The train game's page in the gold tasks: a subclass gives its layout and the UI that shows the
 * game's pops in its host.
 */
public abstract class BaseTrainPage {

    protected BaseTrainUI trainUi;

    public abstract BaseTrainUI createTrainUi(Context context, View view);

    public abstract int getLayoutId();

    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        trainUi = createTrainUi(context, view);
        return view;
    }
}
