/*
 * The two constructors differ only in whether "newsIds" is sent. Either way, getParser returns a
 * parser that pulls the "newsList" array and turns it into an ArrayList of UserNews with Gson
 * through the shared LIST_TYPE token.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserNews;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gets the video news of the video guide ("newsList"); readIds, when given, are the ids of the
 * news shown, comma-separated, which the server then marks read.
 */
public class GetVideoGuideNewsReq extends HttpTask<ObjectValueParser<ArrayList<UserNews>>> {

    /**
     * Kept once so the erased generic type ArrayList<UserNews> is available to both the parser and
     * Gson.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<UserNews>>() {}.getType();

    /**
     * Sends no parameters at all, for a plain fetch with nothing to mark read.
     */
    public GetVideoGuideNewsReq(IHttpCallback<ObjectValueParser<ArrayList<UserNews>>> callback) {
        super(callback);
    }

    public GetVideoGuideNewsReq(String readIds, IHttpCallback<ObjectValueParser<ArrayList<UserNews>>> callback) {
        super(callback);
        // The caller's readIds goes out under the name "newsIds"; it is not split or checked here.
        param("newsIds", readIds);
    }

    @Override
    public int getRequestType() {
        return 18011;
    }

    @Override
    public ObjectValueParser<ArrayList<UserNews>> getParser() {
        return new ObjectValueParser<ArrayList<UserNews>>(LIST_TYPE) {
            @Override
            protected ArrayList<UserNews> parseValue(JSONObject json) {
                JSONArray list = json.optJSONArray("newsList");
                // An absent or non-array "newsList" yields an empty list, never null.
                return list == null ? new ArrayList<>() : new Gson().fromJson(list.toString(), LIST_TYPE);
            }
        };
    }
}
