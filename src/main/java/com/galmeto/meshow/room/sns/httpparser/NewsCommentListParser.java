/*
 * Turns the "commentList" array into NewsComment objects with Gson. The list starts empty and is
 * replaced only when the array is present, so a reply without it leaves comments empty rather than
 * null.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.NewsComment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A reply holding a page of a news item's comments ("commentList"), newest first. */
public class NewsCommentListParser extends Parser {
    public List<NewsComment> comments = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) {
        JSONArray array = json.optJSONArray("commentList");
        if (array != null) {
            comments = new Gson().fromJson(array.toString(), new TypeToken<List<NewsComment>>() { }.getType());
        }
    }
}
