/*
 * A Share text that, when tapped, passes its bound news to the bound listener.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.UserNews;

/**
 * The share entry of a dynamic's row.
 */
public class DynamicContentCommentMoreView extends TextView {

    public interface IShareDynamicListener {
        void onShare(UserNews userNews);
    }

    private UserNews news;
    private IShareDynamicListener listener;

    public DynamicContentCommentMoreView(Context context) {
        super(context);
        setText("Share");
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (listener != null && news != null) {
                listener.onShare(news);
            }
        });
    }

    /**
     * Taps do nothing until both a news and a listener are bound; binding again replaces both.
     */
    public void bind(UserNews news, IShareDynamicListener listener) {
        this.news = news;
        this.listener = listener;
    }
}
