/*
 * Maps the reply's "news" object onto one UserNews with Gson; when the reply has no such object,
 * userNews stays null.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.UserNews;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply holding one news item ("news").
 */
public class UserNewParser extends Parser {
    public UserNews userNews;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        JSONObject news = json.optJSONObject("news");
        if (news != null) {
            userNews = new Gson().fromJson(news.toString(), UserNews.class);
        }
    }
}
