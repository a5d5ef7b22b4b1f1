/*
 * Posts a comment on a news item. The constructor stores the news id and the text as request
 * parameters. getParser supplies a parser whose parseData turns the reply's "comment" object into
 * a NewsComment kept as an extra, which the callback given to the constructor can then read.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Comments on a news item (type 20006006); the reply carries the new comment, kept in the
 * parser's "NewsComment" extra.
 */
public class AddNewsCommentReq extends HttpTask<Parser> {
    public AddNewsCommentReq(Context context, long newsId, String content, IHttpCallback<Parser> callback) {
        super(context, callback);
        param("newsId", newsId);
        param("content", content);
    }

    @Override
    public int getRequestType() {
        return 20006006;
    }

    @Override
    public Parser getParser() {
        return new Parser() {
            @Override
            protected void parseData(JSONObject json) {
                JSONObject comment = json.optJSONObject("comment");
                // A reply without a "comment" object leaves the extra unset, so code reading
                // "NewsComment" must allow for it being absent.
                if (comment != null) {
                    // The object is turned back into text with toString so Gson can map its fields
                    // onto NewsComment by name.
                    putExtra("NewsComment", new Gson().fromJson(comment.toString(), NewsComment.class));
                }
            }
        };
    }
}
