/*
 * Requests hot news pages for VideoFragment and passes each result, or null on failure, to its
 * showNews.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.main.homeFrag.i.VideoInterface;
import com.galmeto.meshow.main.homeFrag.v.VideoFragment;
import com.galmeto.meshow.room.sns.req.GetHotNewsReq;

public class VideoModel extends VideoInterface.IModel<VideoFragment> {

    /**
     * attachView must come first, because the request uses getContext and its callback uses
     * getView.
     */
    public void loadNews(int start, int count) {
        HttpTaskManager.getInstance().addTask(GetHotNewsReq.create(getContext(), start, count,
                parser -> getView().showNews(parser.isSuccess() ? parser.getNewsList() : null)));
    }
}
