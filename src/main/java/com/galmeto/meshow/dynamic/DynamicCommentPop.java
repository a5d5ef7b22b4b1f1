/*
 * Shows a news item's comments and a box for adding one. getView builds the view lazily, and its
 * ArrayAdapter wraps the comments list itself, so any change to that list followed by refresh()
 * updates both the rows and the title count. setNews reloads the first page only when the news
 * changes. addComment and addReply put new items at the top, and updateComment replaces an item by
 * its id. send queues the comment without a callback, so the comment comes back through addReply,
 * which raises commentCount and clears the box. release drops only the views, so the comments and
 * the news survive into the next getView.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.req.AddNewsCommentReq;
import com.galmeto.meshow.room.sns.req.GetNewsCommentListReq;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a short video, shown from the bottom of its screen: the list (newest first)
 * and a box to comment. A comment sent goes to the server without a callback, so its reply comes
 * back to the screen, which hands it to addReply.
 */
public class DynamicCommentPop implements RoomPopable {

    public interface IDynamicCommentPopListener {
        /** True when the user has to log in first (the login screen was opened). */
        boolean checkLogin();

        void dismiss();
    }

    private final Context context;
    private final IDynamicCommentPopListener listener;
    private final List<NewsComment> comments = new ArrayList<>();
    private UserNews news;
    private LinearLayout view;
    private TextView titleText;
    private EditText input;
    private ArrayAdapter<NewsComment> adapter;

    public DynamicCommentPop(Context context, IDynamicCommentPopListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows the comments of the news, loading its first page when it is another news. */
    public void setNews(UserNews news) {
        // Passing the same newsId again keeps the current list and skips the fetch. Passing null
        // stores null and fetches nothing.
        boolean changed = this.news == null || news == null || this.news.newsId != news.newsId;
        this.news = news;
        if (changed && news != null) {
            // The old news' comments are cleared before the fetch so they do not show while the
            // new page loads.
            comments.clear();
            refresh();
            HttpTaskManager.getInstance().addTask(new GetNewsCommentListReq(context, news.newsId, 0, 20, parser -> {
                // A reply is dropped if the pop has since switched news. For example, if 5 was
                // requested and the user moved to 7, 7 ≠ 5, so the reply is ignored.
                if (parser.isSuccess() && this.news != null && this.news.newsId == news.newsId) {
                    comments.clear();
                    comments.addAll(parser.comments);
                    refresh();
                }
            }));
        }
    }

    /** A comment pushed to the screen. */
    public void addComment(NewsComment comment) {
        if (comment != null && news != null && comment.newsId == news.newsId) {
            // Inserting at index 0 keeps the newest comment first. A pushed comment does not
            // change commentCount, unlike addReply.
            comments.add(0, comment);
            refresh();
        }
    }

    /** The server's reply to the comment sent from this pop. */
    public void addReply(NewsComment comment) {
        if (comment != null && news != null && comment.newsId == news.newsId) {
            comments.add(0, comment);
            news.commentCount++;
            if (input != null) {
                input.setText("");
            }
            refresh();
        }
    }

    public void updateComment(NewsComment comment) {
        for (int i = 0; i < comments.size(); i++) {
            // The comment must not be null. Only the first item with a matching commentId is
            // replaced, and an unknown id changes nothing.
            if (comments.get(i).commentId == comment.commentId) {
                comments.set(i, comment);
                refresh();
                return;
            }
        }
    }

    public void refresh() {
        // adapter and titleText are null before getView and after release, so refresh may be
        // called at any time.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (titleText != null && news != null) {
            // For example, a count of 12 gives the title "12 " followed by the comment string.
            titleText.setText(news.commentCount + " " + context.getString(com.galmeto.kkregion2.R.string.comment));
        }
    }

    /**
     * Returns null until getView has built the view, and again after release.
     */
    public View getInputView() {
        return input;
    }

    /** Lifts the box above the keyboard. */
    public void onKeyboardShown(int keyboardHeight) {
        if (view != null) {
            // Bottom padding equal to the keyboard's height pushes the input row up above it.
            view.setPadding(0, 0, 0, keyboardHeight);
        }
    }

    public void onKeyboardHidden() {
        if (view != null) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    private void send() {
        String text = input.getText().toString().trim();
        // A true from checkLogin means the login screen was opened, so nothing is sent and the
        // text stays in the box.
        if (TextUtils.isEmpty(text) || news == null || listener.checkLogin()) {
            return;
        }
        // The null callback is why the box is cleared in addReply, once the server's reply is
        // handed back by the screen.
        HttpTaskManager.getInstance().addTask(new AddNewsCommentReq(context, news.newsId, text, null));
    }

    @Override
    public View getView() {
        if (view == null) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setBackgroundColor(0xFFFFFFFF);
            titleText = new TextView(context);
            titleText.setGravity(Gravity.CENTER);
            titleText.setMinHeight(Util.dip2px(context, 40));
            titleText.setOnClickListener(v -> listener.dismiss());
            view.addView(titleText);
            ListView listView = new ListView(context);
            // The adapter shares the comments list rather than a copy, so notifyDataSetChanged is
            // enough to show any change.
            adapter = new ArrayAdapter<NewsComment>(context, android.R.layout.simple_list_item_1, comments) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView line = (TextView) super.getView(position, convertView, parent);
                    NewsComment comment = getItem(position);
                    // The "nickname: " prefix is left out when the nickname is empty.
                    line.setText((TextUtils.isEmpty(comment.nickname) ? "" : comment.nickname + ": ") + comment.content);
                    return line;
                }
            };
            listView.setAdapter(adapter);
            view.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 300)));
            LinearLayout inputRow = new LinearLayout(context);
            input = new EditText(context);
            input.setHint(com.galmeto.kkregion2.R.string.kk_comment_hint);
            // Zero width with weight 1 lets the input take whatever width the 64dp send button
            // leaves.
            inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView sendButton = new TextView(context);
            sendButton.setText(com.galmeto.kkregion2.R.string.kk_comment_send);
            sendButton.setGravity(Gravity.CENTER);
            sendButton.setOnClickListener(v -> send());
            inputRow.addView(sendButton, new LinearLayout.LayoutParams(Util.dip2px(context, 64), ViewGroup.LayoutParams.MATCH_PARENT));
            view.addView(inputRow);
            // Fills the title right away from a news item that was set before the view existed.
            refresh();
        }
        return view;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public void release() {
        // The comments and the news are kept, so a later getView shows them without reloading.
        view = null;
        adapter = null;
        input = null;
        titleText = null;
    }
}
