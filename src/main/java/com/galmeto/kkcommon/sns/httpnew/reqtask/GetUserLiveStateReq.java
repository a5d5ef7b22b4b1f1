/*
 * Sends request 18013 with a room id and reads the reply's liveState into a small nested parser,
 * which the callback gets on the main thread.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import org.json.JSONObject;

/**
 * Asks whether the actor of a room is live ("liveState": 1 live, 0 not).
 */
public class GetUserLiveStateReq extends HttpTask<GetUserLiveStateReq.LiveStateParser> {

    public static class LiveStateParser extends Parser {
        public int liveState;

        @Override
        protected void parseData(JSONObject json) {
            // optInt gives 0 when the key is missing or is not a number, so such a reply reads as
            // not live.
            liveState = json.optInt("liveState");
        }
    }

    public GetUserLiveStateReq(long roomId, IHttpCallback<LiveStateParser> callback) {
        super(callback);
        param("roomId", roomId);
    }

    @Override
    public int getRequestType() {
        return 18013;
    }

    @Override
    public LiveStateParser getParser() {
        return new LiveStateParser();
    }
}
