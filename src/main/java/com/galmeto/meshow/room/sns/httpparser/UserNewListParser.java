/*
 * Reads the reply's two arrays into UserNews lists with the same Gson helper. Each list is read on
 * its own, so either one is null when its array is missing while the other still fills.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.UserNews;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A reply holding a page of news items ("newsList") and the broadcast items beside them
 * ("broadList").
 */
public class UserNewListParser extends Parser {
    private List<UserNews> newsList;
    private List<UserNews> broadList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        newsList = read(json.optJSONArray("newsList"));
        broadList = read(json.optJSONArray("broadList"));
    }

    /**
     * The TypeToken carries the generic List type to Gson; a null array gives null rather than an
     * empty list.
     */
    private static List<UserNews> read(JSONArray array) {
        return array == null ? null
                : new Gson().fromJson(array.toString(), new TypeToken<List<UserNews>>() { }.getType());
    }

    public List<UserNews> getNewsList() {
        return newsList;
    }

    public List<UserNews> getBroadList() {
        return broadList;
    }
}
