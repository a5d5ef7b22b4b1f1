package com.galmeto.meshow.main.homeFrag.m;

import android.content.Context;

import com.galmeto.kkcommon.ui.BaseMVPView;

/**
 * The model half of a home screen's contract: it loads data and hands it to its attached view.
 */
public abstract class IBaseModel<V extends BaseMVPView> {
    protected Context context;
    private V view;

    public void attachView(V view, Context context) {
        this.view = view;
        this.context = context;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }
}
