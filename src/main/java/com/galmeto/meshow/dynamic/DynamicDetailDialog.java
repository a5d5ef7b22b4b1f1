/*
 * Shows one dynamic in a dialog whose layout is built once in the constructor. setNews supplies
 * the news whose newsId is used. show() opens the dialog and queues two independent requests, one
 * for the dynamic's info and one for its comments. Each reply fills its own view, in whichever
 * order the replies arrive.
 */
package com.galmeto.meshow.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.req.GetNewsCommentListReq;
import com.galmeto.meshow.room.sns.req.GetNewsInfoByNewsIdReq;

/**
 * One dynamic in a dialog (e.g. from a message about it): fetched by its id, with its text,
 * praises and latest comments.
 */
public class DynamicDetailDialog {
    private final Context context;
    private final Dialog dialog;
    private final TextView contentText;
    private final LinearLayout commentsLayout;
    private UserNews news;

    public DynamicDetailDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Util.dip2px(context, 12);
        layout.setPadding(padding, padding, padding, padding);
        contentText = new TextView(context);
        layout.addView(contentText);
        commentsLayout = new LinearLayout(context);
        commentsLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(commentsLayout);
        dialog.setContentView(layout);
    }

    public DynamicDetailDialog setNews(UserNews news) {
        this.news = news;
        return this;
    }

    /** Shows the dialog and fetches the dynamic and its comments. */
    public void show() {
        dialog.show();
        // Without a news item the dialog opens empty and nothing is fetched.
        if (news == null) {
            return;
        }
        HttpTaskManager.getInstance().addTask(new GetNewsInfoByNewsIdReq(context, news.newsId, parser -> {
            if (parser.isSuccess() && parser.userNews != null) {
                // The fetched news replaces the one passed in, so the praise and comment counts
                // shown are the server's.
                news = parser.userNews;
                // For example, nickname "a", content "hi", 3 praises and 5 comments give "a: hi",
                // then a new line with "♥ 3  " followed by the comment string and " 5".
                contentText.setText(news.nickname + ": " + news.content + "\n♥ " + news.praiseCount
                        + "  " + context.getString(com.galmeto.kkregion2.R.string.comment) + " " + news.commentCount);
            } else {
                // A failed request, or a reply without the news, shows the gone text instead.
                contentText.setText(com.galmeto.kkregion2.R.string.kk_news_gone);
            }
        }));
        HttpTaskManager.getInstance().addTask(new GetNewsCommentListReq(context, news.newsId, 0, 10, parser -> {
            // The old rows are removed first, so calling show() again does not add the comments
            // twice.
            commentsLayout.removeAllViews();
            for (NewsComment comment : parser.comments) {
                TextView line = new TextView(context);
                line.setText(comment.nickname + ": " + comment.content);
                commentsLayout.addView(line);
            }
        }));
    }
}
