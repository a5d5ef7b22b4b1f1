/*
 * Fetches a page of message-centre bulletins. start and count are sent, and the anonymous
 * ObjectValueParser reads only the "newsList" array, turning it into MessageNews objects with
 * Gson.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.MessageNews;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gets a page of the message centre's bulletins ("newsList"), the newest first.
 */
public class GetMessageNewsReq extends HttpTask<ObjectValueParser<ArrayList<MessageNews>>> {

    /**
     * One Type is shared by the parser's constructor and the Gson call, so the declared and the
     * parsed element types cannot drift apart.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<MessageNews>>() {}.getType();

    public GetMessageNewsReq(Context context, int start, int count, IHttpCallback<ObjectValueParser<ArrayList<MessageNews>>> callback) {
        super(context, callback);
        param("start", start);
        param("count", count);
    }

    @Override
    public int getRequestType() {
        return 18016;
    }

    @Override
    public ObjectValueParser<ArrayList<MessageNews>> getParser() {
        return new ObjectValueParser<ArrayList<MessageNews>>(LIST_TYPE) {
            @Override
            protected ArrayList<MessageNews> parseValue(JSONObject json) {
                // Other fields of the reply are ignored; only this array becomes the parsed value.
                JSONArray list = json.optJSONArray("newsList");
                // With no "newsList" the result is a new empty list, so parseValue returns a
                // non-null list even when the reply has no bulletins.
                return list == null ? new ArrayList<>() : new Gson().fromJson(list.toString(), LIST_TYPE);
            }
        };
    }
}
