package com.galmeto.kkcommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmeto.kkbasiclib.callbacks.TCallback1;

/**
 * Opens a web page in the app's web screen: set the context and the URL, optionally a title, then
 * open().
 */
public class WebViewBuilder {
    public static final String EXTRA_URL = "ActionWebview.url";
    public static final String EXTRA_TITLE = "ActionWebview.title";
    public static final String EXTRA_SHOW_TITLE = "ActionWebview.showTitle";
    public static final String EXTRA_ENTER_FROM = "enterFrom";
    /** The web screen's class name. */
    private static final String WEB_ACTIVITY = "com.galmeto.meshow.ZhichiWebView";

    private Context context;
    private String url;
    private String title;
    private boolean showTitle = true;
    private String enterFrom;
    private TCallback1<?, Intent> intentExtras;

    public WebViewBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public WebViewBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebViewBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebViewBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public WebViewBuilder setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
        return this;
    }

    /** Adds the caller's extras to the web screen's intent. */
    public WebViewBuilder setIntentExtras(TCallback1<?, Intent> intentExtras) {
        this.intentExtras = intentExtras;
        return this;
    }

    /** Starts the web screen; nothing opens without a context and a URL. */
    public void open() {
        if (context == null || url == null) return;
        Intent intent = new Intent().setClassName(context, WEB_ACTIVITY);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        if (enterFrom != null) intent.putExtra(EXTRA_ENTER_FROM, enterFrom);
        if (intentExtras != null) intentExtras.invoke(intent);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
