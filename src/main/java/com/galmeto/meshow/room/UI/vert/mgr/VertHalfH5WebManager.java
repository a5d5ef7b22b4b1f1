/*
 * Manages one WebView that is added lazily to the root and toggled between visible and gone.
 * loadUrl, show and hide all go through the lazy getter. onBackPressed closes the page when it is
 * visible, and destroy detaches the view and destroys it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** A web page over the lower half of the room (e.g. the diamond exchange). */
public class VertHalfH5WebManager extends BaseMeshowVertManager {

    private final View root;
    private final Context context;
    private final long userId;
    private WebView webView;

    public VertHalfH5WebManager(View root, Context context, long userId) {
        this.root = root;
        this.context = context;
        this.userId = userId;
    }

    private WebView getWebView() {
        if (webView == null) {
            webView = new WebView(context);
            webView.setVisibility(View.GONE);
            if (root instanceof ViewGroup) {
                // The height is fixed once, at creation: half the root's measured height (e.g.
                // 1920 gives 960), or WRAP_CONTENT if the root has not been measured yet.
                int height = root.getHeight() > 0 ? root.getHeight() / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
                ((ViewGroup) root).addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        }
        return webView;
    }

    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    public void show() {
        getWebView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed(boolean homeKey) {
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            // Calls hide through any override, so the full-page subclass also tells its listener.
            // Returning true consumes the back press.
            hide();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.destroy();
    }
}
