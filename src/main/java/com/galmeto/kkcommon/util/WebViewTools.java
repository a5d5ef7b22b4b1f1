package com.galmeto.kkcommon.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Settings every web view of the app gets: the app's name in the user agent and a fixed text size. */
public class WebViewTools {

    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        String agent = settings.getUserAgentString();
        if (agent == null || !agent.contains(" KKMeshow")) {
            settings.setUserAgentString((agent == null ? "" : agent) + " KKMeshow");
        }
        settings.setTextZoom(100);
    }
}
