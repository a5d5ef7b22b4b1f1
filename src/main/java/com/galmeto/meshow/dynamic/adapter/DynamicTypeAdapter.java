/*
 * Binds the dynamics feed rows and keeps the loaded news in step with events: comments, praises,
 * follows and fresh fetches change the item in place, then redraw the list. Each change looks up
 * the news by id in the inherited items and ignores ids that are not loaded. Video playback in the
 * rows is handled by the shared DynamicVideoPlayerManager singleton; the pause, resume and release
 * methods only pass calls on to it.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerManager;
import com.galmeto.meshow.dynamic.VideoActivity;
import com.galmeto.meshow.room.sns.req.GetNewsInfoByNewsIdReq;
import com.galmeto.meshow.widget.DynamicContentCommentMoreView;
import com.galmeto.meshow.widget.DynamicContentCommentView;

import java.util.ArrayList;

/**
 * The dynamics feed: one row per news item. Tapping a video news opens VideoActivity on the
 * feed's video news; a visible video plays in its row (see DynamicVideoPlayerManager).
 */
public class DynamicTypeAdapter extends LoadMoreAdapter<DynamicItemT> {
    private DynamicContentCommentMoreView.IShareDynamicListener shareDynamicListener;
    private DynamicContentCommentView.IAddCommentListener addCommentListener;

    public DynamicTypeAdapter(Context context) {
        super(context);
    }

    public void setShareDynamicListener(DynamicContentCommentMoreView.IShareDynamicListener listener) {
        shareDynamicListener = listener;
    }

    public void setAddCommentListener(DynamicContentCommentView.IAddCommentListener listener) {
        addCommentListener = listener;
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound with the news and listeners of the new position.
        DynamicContentCommentView row = convertView instanceof DynamicContentCommentView
                ? (DynamicContentCommentView) convertView : new DynamicContentCommentView(context);
        final UserNews news = getItem(position).news;
        row.setNews(news);
        row.setAddCommentListener(addCommentListener);
        row.setShareDynamicListener(shareDynamicListener);
        // Set to null for a news without video, so a recycled row does not keep the click of its
        // previous news.
        row.setOnClickListener(news.hasVideo() ? v -> openVideo(news) : null);
        return row;
    }

    /** Opens VideoActivity on the news, with the feed's video news to swipe through. */
    public void openVideo(UserNews news) {
        ArrayList<UserNews> videos = getVideoData();
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("key_list", videos);
        intent.putExtra("key_user", news);
        // Passes the paged count, not the list size, so the opened screen sees how far the feed
        // has been loaded.
        intent.putExtra("key_total", getLoadedCount());
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The news items with a video, in list order. */
    public ArrayList<UserNews> getVideoData() {
        ArrayList<UserNews> videos = new ArrayList<>();
        for (DynamicItemT item : items) {
            if (item.news != null && item.news.hasVideo()) {
                videos.add(item.news);
            }
        }
        return videos;
    }

    public void pauseVideo() {
        DynamicVideoPlayerManager.getInstance().pause();
    }

    public void resumeVideo() {
        DynamicVideoPlayerManager.getInstance().resume();
    }

    public void releaseVideo() {
        DynamicVideoPlayerManager.getInstance().release();
    }

    /**
     * Returns the first item with this id, or null when it is not loaded.
     */
    private UserNews findNews(long newsId) {
        for (DynamicItemT item : items) {
            if (item.news != null && item.news.newsId == newsId) {
                return item.news;
            }
        }
        return null;
    }

    /** Fetches the news again: it is replaced, or removed when the server no longer has it. */
    public void refreshNews(final long newsId) {
        // The callback looks the news up again by id, because the list may have changed while the
        // request ran.
        HttpTaskManager.getInstance().addTask(new GetNewsInfoByNewsIdReq(context, newsId, parser -> {
            for (int i = 0; i < items.size(); i++) {
                UserNews news = items.get(i).news;
                if (news != null && news.newsId == newsId) {
                    if (parser.isSuccess() && parser.userNews != null) {
                        // The row keeps its item type, so headers and rows keep their view types.
                        items.set(i, new DynamicItemT(parser.userNews, items.get(i).type));
                    } else {
                        items.remove(i);
                    }
                    notifyDataSetChanged();
                    // Returns after the first match, so the loop never runs on past a removal with
                    // a shifted index.
                    return;
                }
            }
        }));
    }

    public void addComment(NewsComment comment) {
        UserNews news = findNews(comment.newsId);
        if (news != null) {
            news.commentCount++;
            notifyDataSetChanged();
        }
    }

    public void addPushedComment(UserNewsComment comment) {
        if (comment.comment != null) {
            addComment(comment.comment);
        }
    }

    public void removePushedComment(UserNewsComment comment) {
        UserNews news = findNews(comment.newsId);
        // The count never drops below 0.
        if (news != null && news.commentCount > 0) {
            news.commentCount--;
            notifyDataSetChanged();
        }
    }

    private void setFollowState(long userId, int state) {
        for (DynamicItemT item : items) {
            if (item.news != null && item.news.userId == userId) {
                item.news.followState = state;
            }
        }
        // Redraws even when no item matched the user.
        notifyDataSetChanged();
    }

    public void onFollowed(long userId) {
        setFollowState(userId, 1);
    }

    public void onUnfollowed(long userId) {
        setFollowState(userId, 0);
    }

    public void onPraised(long newsId) {
        UserNews news = findNews(newsId);
        // Guarded by isPraised, so a repeated event does not count twice; onPraiseCanceled is
        // guarded the same way.
        if (news != null && !news.isPraised) {
            news.isPraised = true;
            news.praiseCount++;
            notifyDataSetChanged();
        }
    }

    public void onPraiseCanceled(long newsId) {
        UserNews news = findNews(newsId);
        if (news != null && news.isPraised) {
            news.isPraised = false;
            news.praiseCount--;
            notifyDataSetChanged();
        }
    }
}
