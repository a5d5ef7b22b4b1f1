/*
 * Carries no parameters and uses the callback-only constructor, so it needs no Context. The reply
 * is read by a new PlayTogetherParser on each call.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.PlayTogetherParser;

/** Fetches the play-together categories. */
public class PlayTogetherReq extends HttpTask<PlayTogetherParser> {
    public PlayTogetherReq(IHttpCallback<PlayTogetherParser> callback) {
        super(callback);
    }

    @Override
    public int getRequestType() {
        return 17008;
    }

    @Override
    public PlayTogetherParser getParser() {
        return new PlayTogetherParser();
    }
}
