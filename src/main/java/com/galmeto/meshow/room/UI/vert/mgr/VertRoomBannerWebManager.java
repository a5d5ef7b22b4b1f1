package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The room's banner: a web view over the room. It hides while the room hides it, while a vote
 * or the gift panel shows, and comes back when they are gone.
 */
public class VertRoomBannerWebManager extends BaseMeshowVertManager {

    private final Context context;
    private final View root;
    private final Context activity;
    private final RoomListener.VertRoomBannerListener listener;
    private final boolean isVert;
    private WebView webView;
    private int visibility = View.VISIBLE;
    private boolean voteShowing;
    private boolean giftPanelShowing;

    public VertRoomBannerWebManager(Context context, View root, Context activity, RoomListener.VertRoomBannerListener listener, boolean isVert) {
        this.context = context;
        this.root = root;
        this.activity = activity;
        this.listener = listener;
        this.isVert = isVert;
        this.mIsVisible = true;
    }

    private WebView getWebView() {
        if (webView == null) {
            webView = new WebView(context);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return webView;
    }

    /** Whether the banner shows now. */
    public boolean isShowing() {
        return mIsVisible && visibility == View.VISIBLE && !voteShowing && !giftPanelShowing;
    }

    /** Lays the banner out again (the room's activity views around it changed). */
    public void refreshLayout() {
        WebView view = getWebView();
        view.setVisibility(isShowing() ? View.VISIBLE : View.GONE);
        view.requestLayout();
    }

    /** Loads the banner page again. */
    public void refresh() {
        getWebView().reload();
        refreshLayout();
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        refreshLayout();
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        refreshLayout();
    }

    public void setVoteShowing(boolean voteShowing) {
        this.voteShowing = voteShowing;
        refreshLayout();
    }

    public void onGiftPanelShow() {
        giftPanelShowing = true;
        refreshLayout();
    }

    public void onGiftPanelDismiss() {
        giftPanelShowing = false;
        refreshLayout();
    }

    @Override
    public void destroy() {
        if (webView != null) {
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.destroy();
    }
}
