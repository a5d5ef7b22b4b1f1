package com.galmeto.meshow.main.videoguide;

import com.galmeto.basic.util.KKCollection;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RandomUtil;
import com.galmeto.meshow.room.sns.req.GetVideoGuideNewsReq;

import java.util.Collections;
import java.util.List;

/**
 * Process-wide holder for the video guide news. All state is static and shared by every caller, so
 * one load serves every screen.
 */
public class VideoGuideManager {

    public static List<UserNews> newsList;
    public static int unreadCount;
    public static int currentIndex;
    public static long loadedUserId;

    public static UserNews getFirst(){
        currentIndex = 0;
        Log.debug("VideoGuideManager", "get first data  ");
        return newsList.get(0);
    }

    public static UserNews getNext() {
        int maxLen = 5;
        // The cursor stops at index 9 when more than five entries are unread, otherwise at index
        // 4. For example, unreadCount 7 allows indexes 0 to 9, and unreadCount 3 allows 0 to 4.
        if ((unreadCount > maxLen && currentIndex == maxLen * 2 - 1) || (unreadCount <= maxLen && currentIndex == maxLen - 1)) {
            return  null;
        }
        return newsList.get(++currentIndex);
    }

    public static UserNews getPrevious() {
        if (currentIndex == 0) {
            return  null;
        }
        return newsList.get(--currentIndex);
    }

    public static UserNews getRandom() {
        if (newsList == null) {
            return null;
        }
        // Picks an index below unreadCount, or below 10 when nothing is unread. Sorting by
        // descending g0 puts the g0 == 1 entries ahead of entries with lower g0.
        return newsList.get(RandomUtil.nextInt(unreadCount <= 0 ? 10 : unreadCount));
    }

    public static boolean hasNewsForUser() {
        // A list loaded for a different user id counts as no news.
        if (loadedUserId != CommonSetting.getInstance().getUserId()) {
            return false;
        }
        return newsList != null && newsList.size() > 0;
    }

    static Callback1<UserNews> newsCallback;

    public static void setCallback(Callback1<UserNews> callback) {
        newsCallback = callback;
    }

    public static void clearCallback() {
        newsCallback = null;
    }

    public static void loadNews() {
        if (!AppConfig.getInstance().getConfig().isQaMode()) {
            return;
        }
        // This is recorded before the request is sent, so hasNewsForUser checks against the user
        // who asked.
        loadedUserId = CommonSetting.getInstance().getUserId();
        HttpTaskManager.getInstance().addTask(new GetVideoGuideNewsReq(parser -> {
                if (parser.getErrorCode() == 0L) {
                    newsList = parser.getValue();
                    // Walks backwards so that removing an entry does not shift the entries still
                    // to be visited.
                    for (int i = newsList.size() - 1; i >= 0; --i) {
                        if (newsList.get(i).mediaSource == null)
                            newsList.remove(i);
                    }
                    //按g0降序排序
                    Collections.sort(newsList, (o1, o2) -> new Integer(o2.isNew).compareTo(new Integer(o1.isNew)));

                    // The count is reset before recounting so repeated loads do not add up.
                    unreadCount = 0;
                    KKCollection.forEach(newsList, userNews -> {
                        if (userNews.isNew == 1) {
                            unreadCount++;
                        }
                    });
                }
        }));

    }

    public static void refreshNews(final UserNews userNews) {
        // Expects newsList to hold at least ten entries. Their h0 values are joined with commas in
        // list order, e.g. "a,b,...,j".
        StringBuilder param = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            param.append(newsList.get(i).newsId);
            if (i < 9) {
                param.append(",");
            }
        }
        HttpTaskManager.getInstance().addTask(new GetVideoGuideNewsReq(param.toString(), parser -> {
                long resultCode = parser.getErrorCode();
                // The count is reset before the result code is checked, so a failed refresh leaves
                // it at zero while the old list stays.
                unreadCount = 0;
                if (resultCode == 0L) {
                    newsList = parser.getValue();
                    // The reply replaces the whole list. newsCallback gets the entry whose h0
                    // matches the one passed in.
                    KKCollection.forEach(newsList, item -> {
                        if (item.isNew == 1) {
                            unreadCount++;
                        }
                        if (item.newsId == userNews.newsId) {
                            newsCallback.invoke(item);
                        }
                    });
                }
        }));
    }

    public static void clearNews() {
        newsList.clear();
        newsList = null;
    }
}
