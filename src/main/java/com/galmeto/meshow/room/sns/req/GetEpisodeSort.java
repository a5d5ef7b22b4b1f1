/*
 * Asks for a page of episodes in a catalogue by catalogue id, start and count. It takes no
 * Context, and EpisodeSortParser reads the reply for the callback.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.EpisodeSortParser;

/**
 * Gets a page of the short-drama episodes of a catalogue.
 */
public class GetEpisodeSort extends HttpTask<EpisodeSortParser> {

    public GetEpisodeSort(int cataId, int start, int count, IHttpCallback<EpisodeSortParser> callback) {
        super(callback);
        param("cataId", cataId);
        param("start", start);
        // Unlike the news page requests here, the page size is sent under the key "count".
        param("count", count);
    }

    @Override
    public int getRequestType() {
        return 18007;
    }

    @Override
    public EpisodeSortParser getParser() {
        return new EpisodeSortParser();
    }
}
