package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

/**
 * The view side of a page: holds the page's root view and turns the page's lifecycle into the
 * hooks a subclass overrides (onPageShown, onPageHidden, onPageDestroyed, release).
 */
public class BasePageUI {

    protected Context context;
    protected View rootView;
    /** True from the page being shown until it is hidden again. */
    protected boolean isCurrentPage;

    public BasePageUI(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void setShown(boolean shown) {
        if (shown) {
            isCurrentPage = true;
            onPageShown();
        } else {
            onPageHidden();
            isCurrentPage = false;
        }
    }

    public void onResume() {
        if (isCurrentPage) {
            onPageShown();
        }
    }

    public void onPause() {
        if (isCurrentPage) {
            onPageHidden();
        }
    }

    public void onDestroy() {
        onPageDestroyed();
        release();
    }

    protected void onPageShown() {
    }

    protected void onPageHidden() {
    }

    protected void onPageDestroyed() {
    }

    protected void release() {
    }
}
