/*
 * Wraps BusinessUnderWayUI in an IPage that builds its view only when first asked. getView
 * inflates the layout once and creates the UI with the enabled flag and the callback stored so
 * far. Selecting the page marks it shown and fires the activate callback. Activity results and
 * destroy reach the UI only once it exists, so calls before the first getView are dropped.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;

/**
 * The seller's orders under way: a page holding BusinessUnderWayUI's four tabs with their counts.
 * The count of all orders under way goes to the callback.
 */
public class BusinessUnderWayPage implements IPage {

    private final Context context;
    private View rootView;
    private BusinessUnderWayUI ui;
    private boolean enabled = true;
    private boolean shown;
    private Callback0 activateCallback;
    private Callback1<Integer> callback;

    public BusinessUnderWayPage(Context context) {
        this.context = context;
    }

    /**
     * Read only when getView first builds the UI, so it must be set before that; later calls never
     * reach an existing UI.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActivateCallback(Callback0 activateCallback) {
        this.activateCallback = activateCallback;
    }

    /**
     * Unlike the enabled flag, the callback is stored and also handed straight to a UI that
     * already exists, so it may be set before or after getView.
     */
    public void setCallback(Callback1<Integer> callback) {
        this.callback = callback;
        if (ui != null) {
            ui.setCallback(callback);
        }
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_business_under_way_page, null);
            ui = new BusinessUnderWayUI(context, rootView, enabled);
            ui.setCallback(callback);
        }
        return rootView;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void setSelected(boolean selected, boolean animate) {
        // shown follows every selection change and is what isShown reports; the activate callback
        // fires only on selection, never on deselection.
        shown = selected;
        if (selected && activateCallback != null) {
            activateCallback.invoke();
        }
    }

    /**
     * Does nothing: the page keeps no data of its own to reload.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ui != null) {
            ui.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (ui != null) {
            ui.onDestroy();
        }
    }
}
