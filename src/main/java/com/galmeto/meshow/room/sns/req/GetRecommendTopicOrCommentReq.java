/*
 * Sends type and count through the callback-only HttpTask constructor, with no Context, and leaves
 * reading the reply to a new TopicCommentParser on each call.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.TopicCommentParser;

/** Fetches recommended topics (type 1), at most count of them. */
public class GetRecommendTopicOrCommentReq extends HttpTask<TopicCommentParser> {
    public GetRecommendTopicOrCommentReq(int type, int count, IHttpCallback<TopicCommentParser> callback) {
        super(callback);
        param("type", type);
        // Nothing here clips the result to count; the limit is only sent as a parameter.
        param("count", count);
    }

    @Override
    public int getRequestType() {
        return 17010;
    }

    @Override
    public TopicCommentParser getParser() {
        return new TopicCommentParser();
    }
}
