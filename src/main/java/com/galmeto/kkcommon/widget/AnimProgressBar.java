package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands in for a page's content while it loads: a spinner, or after a failure a message that
 * retries when tapped.
 */
public class AnimProgressBar extends FrameLayout {
    private final ProgressBar spinner;
    private final TextView retryText;

    public AnimProgressBar(Context context) {
        this(context, null);
    }

    public AnimProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retryText = new TextView(context);
        retryText.setVisibility(GONE);
        addView(retryText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        retryText.setVisibility(GONE);
        spinner.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }

    /** Shows the message instead of the spinner; a tap on it runs the retry listener. */
    public void setRetryView(int messageRes) {
        setVisibility(VISIBLE);
        spinner.setVisibility(GONE);
        retryText.setText(messageRes);
        retryText.setVisibility(VISIBLE);
    }

    public void setRetryClickListener(View.OnClickListener listener) {
        retryText.setOnClickListener(listener);
    }
}
