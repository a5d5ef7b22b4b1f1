/*
 * Fetches a page of messages about the user's dynamics. start and count go out as parameters, and
 * an anonymous ObjectValueParser overrides parseValue to pull the "dynamicList" array from the
 * reply and convert it with Gson.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.MessageDynamic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gets a page of the messages about the user's dynamics (news) ("dynamicList"), the newest first.
 */
public class GetMessageDynamicReq extends HttpTask<ObjectValueParser<ArrayList<MessageDynamic>>> {

    /**
     * Built once and shared by the parser's constructor and the Gson call in parseValue, so both
     * use the same element type.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<MessageDynamic>>() {}.getType();

    public GetMessageDynamicReq(Context context, int start, int count, IHttpCallback<ObjectValueParser<ArrayList<MessageDynamic>>> callback) {
        super(context, callback);
        param("start", start);
        param("count", count);
    }

    @Override
    public int getRequestType() {
        return 18017;
    }

    @Override
    public ObjectValueParser<ArrayList<MessageDynamic>> getParser() {
        return new ObjectValueParser<ArrayList<MessageDynamic>>(LIST_TYPE) {
            @Override
            protected ArrayList<MessageDynamic> parseValue(JSONObject json) {
                JSONArray list = json.optJSONArray("dynamicList");
                // A missing "dynamicList" gives a new empty list instead of null, so parseValue
                // never returns null.
                return list == null ? new ArrayList<>() : new Gson().fromJson(list.toString(), LIST_TYPE);
            }
        };
    }
}
