package com.galmeto.meshow.dynamic;

import android.view.View;
import android.widget.AbsListView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.widget.DynamicContentCommentView;

import java.util.List;

/**
 * Plays the video of one dynamic in a list at a time: the first visible row whose news has a
 * video.
 */
public class DynamicVideoPlayerManager {
    private static final DynamicVideoPlayerManager INSTANCE = new DynamicVideoPlayerManager();

    private TextureVideoPlayer currentPlayer;

    public static DynamicVideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looks through the visible rows from firstChild to lastChild (child indexes) and plays the
     * first one whose news is among videoData; the one played before is released.
     */
    public void playVisibleVideo(AbsListView listView, int firstChild, int lastChild, List<UserNews> videoData) {
        if (videoData == null) {
            return;
        }
        for (int i = Math.max(0, firstChild); i <= lastChild && i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof DynamicContentCommentView) {
                DynamicContentCommentView row = (DynamicContentCommentView) child;
                UserNews news = row.getNews();
                if (news != null && news.hasVideo() && videoData.contains(news) && row.getVideoPlayer() != null) {
                    play(row.getVideoPlayer(), news);
                    return;
                }
            }
        }
    }

    public void play(TextureVideoPlayer player, UserNews news) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.release();
        }
        currentPlayer = player;
        player.setUserNews(news);
        player.setVolumeOpen(false);
        player.play(news.mediaSource.mediaUrl, null);
    }

    public TextureVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void pause() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void resume() {
        if (currentPlayer != null) {
            currentPlayer.resume();
        }
    }

    public void release() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }
}
