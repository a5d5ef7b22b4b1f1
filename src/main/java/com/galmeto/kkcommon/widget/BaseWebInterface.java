package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.WebViewBuilder;

/**
 * What a page in one of the app's web views may call as "Application": open a page of the app,
 * set the title and close the view. The callbacks are for the view's owner and may be null.
 */
public class BaseWebInterface {

    private final Context context;
    private final WebView webView;
    private final Callback1<String> titleCallback;
    private final Callback0 closeCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseWebInterface(Context context, WebView webView, Callback1<String> titleCallback, Callback0 closeCallback) {
        this.context = context;
        this.webView = webView;
        this.titleCallback = titleCallback;
        this.closeCallback = closeCallback;
    }

    @JavascriptInterface
    public void openWebPage(String url, String title) {
        handler.post(() -> new WebViewBuilder().setContext(context).setUrl(url).setTitle(title).open());
    }

    @JavascriptInterface
    public void setTitle(String title) {
        if (titleCallback != null) {
            handler.post(() -> titleCallback.invoke(title));
        }
    }

    @JavascriptInterface
    public void closeWebView() {
        handler.post(() -> {
            if (closeCallback != null) {
                closeCallback.invoke();
            } else {
                webView.setVisibility(android.view.View.GONE);
            }
        });
    }
}
