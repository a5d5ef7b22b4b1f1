package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply holding recommended topics ("topics").
 */
public class TopicCommentParser extends Parser {
    public List<String> topics = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("topics");
        for (int i = 0; array != null && i < array.length(); i++) {
            topics.add(array.getString(i));
        }
    }
}
