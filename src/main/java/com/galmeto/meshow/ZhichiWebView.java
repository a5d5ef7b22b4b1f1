/*
 * Shows a web page in a screen with a title bar, reading the title, a show-title flag and the URL
 * from the intent it was started with.
 */
package com.galmeto.meshow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkregion2.R;

/**
 * The app's web screen: a title bar and the page of the URL it is started with.
 */
public class ZhichiWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_web_activity);
        TextView title = findViewById(R.id.kk_title_text);
        title.setText(getIntent().getStringExtra(WebViewBuilder.EXTRA_TITLE));
        // A missing flag counts as true, so only an explicit false hides the title.
        title.setVisibility(getIntent().getBooleanExtra(WebViewBuilder.EXTRA_SHOW_TITLE, true) ? View.VISIBLE : View.GONE);
        WebView webView = findViewById(R.id.web_view);
        String url = getIntent().getStringExtra(WebViewBuilder.EXTRA_URL);
        // Without a URL the web view stays blank and no error is shown.
        if (url != null) webView.loadUrl(url);
    }
}
