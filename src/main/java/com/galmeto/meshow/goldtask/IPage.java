package com.galmeto.meshow.goldtask;

import android.content.Intent;
import android.view.View;

/**
 * One page of a pager (the commodity, order, gold-task and dynamic tabs). A page builds its view
 * on the first getView(). The hosts drive it: a newly chosen page gets onPageEnter() and then
 * every page setSelected(selected, animate); results and the lifecycle are handed on to each page.
 * Hooks a page has no use for do nothing.
 */
public interface IPage {

    View getView();

    boolean isShown();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRefresh();

    /** Reloads the page's data; by default through onRefresh(). */
    default void refresh() {
        onRefresh();
    }

    default void setShown(boolean isShown, boolean animate) {
    }

    /** The host chose this page (selected) or another one. */
    default void setSelected(boolean selected, boolean animate) {
        setShown(selected, animate);
    }

    /** Called on the page the host is about to select, before setSelected. */
    default void onPageEnter() {
    }

    /** Another page became the active one. */
    default void deactivate() {
    }

    /** false marks the page's data as stale, so it loads again when shown. */
    default void setLoaded(boolean loaded) {
    }

    default void setInteractive(boolean interactive) {
    }

    default void onStateChanged(boolean state) {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
