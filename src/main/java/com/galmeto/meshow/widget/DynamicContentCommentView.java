/*
 * Vertical row for one UserNews: name, content, a picture strip, an action bar of praise, comment
 * and share, then a list of added comments. setNews fills the texts and rebuilds pictures and
 * comments only when a different news object arrives, and a video player is made the first time a
 * news has a video. Praise taps send a request, comment taps go to IAddCommentListener, and
 * addComment shows a posted comment and raises the news's own count.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.room.sns.req.AddNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelNewsPraiseReq;

/**
 * One dynamic in a list: author, text, its pictures, its video (if any), praise, comment and share entries, and
 * the comments added while the list is shown.
 */
public class DynamicContentCommentView extends LinearLayout {

    public interface IAddCommentListener {
        void onAddComment(DynamicContentCommentView commentView, UserNews userNews);
    }

    private UserNews news;
    private final TextView nameText;
    private final TextView contentText;
    private final TextView praiseText;
    private final TextView commentText;
    private final DynamicContentCommentMoreView shareView;
    private final LinearLayout commentsLayout;
    private final LinearLayout picturesLayout;
    /**
     * Null until the first news with a video; after that it is kept and only shown or hidden.
     */
    private TextureVideoPlayer videoPlayer;
    private IAddCommentListener addCommentListener;

    public DynamicContentCommentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = Util.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameText = new TextView(context);
        nameText.setTextColor(0xFF333333);
        addView(nameText);
        contentText = new TextView(context);
        contentText.setTextColor(0xFF666666);
        addView(contentText);
        picturesLayout = new LinearLayout(context);
        addView(picturesLayout);
        LinearLayout actions = new LinearLayout(context);
        praiseText = new TextView(context);
        commentText = new TextView(context);
        shareView = new DynamicContentCommentMoreView(context);
        for (TextView action : new TextView[]{praiseText, commentText, shareView}) {
            action.setGravity(Gravity.CENTER);
            actions.addView(action, new LayoutParams(0, Util.dip2px(context, 40), 1));
        }
        addView(actions);
        commentsLayout = new LinearLayout(context);
        commentsLayout.setOrientation(VERTICAL);
        addView(commentsLayout);
        praiseText.setOnClickListener(v -> {
            if (news != null) {
                // Picks cancel or add by the news's isPraised as last set; the shown text is not
                // changed here and follows the next setNews.
                HttpTaskManager.getInstance().addTask(news.isPraised
                        ? new CancelNewsPraiseReq(getContext(), news.newsId) : new AddNewsPraiseReq(getContext(), news.newsId));
            }
        });
        commentText.setOnClickListener(v -> {
            if (addCommentListener != null && news != null) {
                addCommentListener.onAddComment(this, news);
            }
        });
    }

    public void setNews(UserNews news) {
        // The same object again keeps the pictures and the comments added so far; another one
        // drops them and loads its pictures as 100dp squares.
        if (this.news != news) {
            commentsLayout.removeAllViews();
            picturesLayout.removeAllViews();
            for (int i = 0; news.imageUrls != null && i < news.imageUrls.length; i++) {
                ImageView picture = new ImageView(getContext());
                picturesLayout.addView(picture, new LayoutParams(Util.dip2px(getContext(), 100), Util.dip2px(getContext(), 100)));
                Glide.with(getContext()).load(news.imageUrls[i]).into(picture);
            }
        }
        this.news = news;
        nameText.setText(news.nickname);
        contentText.setText(news.content);
        // Filled heart when praised, then the count, e.g. "♥ 12".
        praiseText.setText((news.isPraised ? "♥ " : "♡ ") + news.praiseCount);
        commentText.setText(getContext().getString(com.galmeto.kkregion2.R.string.comment) + " " + news.commentCount);
        if (news.hasVideo() && videoPlayer == null) {
            videoPlayer = new TextureVideoPlayer(getContext());
            // Index 2 puts the player after name and content, before the pictures.
            addView(videoPlayer, 2, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 200)));
        }
        if (videoPlayer != null) {
            videoPlayer.setVisibility(news.hasVideo() ? VISIBLE : GONE);
        }
    }

    public UserNews getNews() {
        return news;
    }

    public TextureVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setAddCommentListener(IAddCommentListener listener) {
        addCommentListener = listener;
    }

    /**
     * Binds the news held now, so call it after setNews; a later setNews leaves the share entry on
     * the earlier news.
     */
    public void setShareDynamicListener(DynamicContentCommentMoreView.IShareDynamicListener listener) {
        shareView.bind(news, listener);
    }

    /** Shows the comment under the news (first when atTop) and counts it. */
    public void addComment(NewsComment comment, boolean atTop) {
        TextView line = new TextView(getContext());
        // A comment without nickname shows only its content.
        line.setText((TextUtils.isEmpty(comment.nickname) ? "" : comment.nickname + ": ") + comment.content);
        // Example: with 2 comments shown, atTop inserts at index 0 and otherwise at 2.
        commentsLayout.addView(line, atTop ? 0 : commentsLayout.getChildCount());
        if (news != null) {
            // Raises the count on the UserNews itself, so whoever holds the same object sees it
            // too.
            news.commentCount++;
            commentText.setText(getContext().getString(com.galmeto.kkregion2.R.string.comment) + " " + news.commentCount);
        }
    }
}
