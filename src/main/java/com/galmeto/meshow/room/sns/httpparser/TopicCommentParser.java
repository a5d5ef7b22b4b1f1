package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.NewsComment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply holding recommended topics ("topics", each its "topicId" and "topic").
 */
public class TopicCommentParser extends Parser {
    public List<String> topics = new ArrayList<>();
    /** The topics as a topic page takes them: the topic in content, its id in commentId. */
    public List<NewsComment> topicComments = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("topics");
        for (int i = 0; array != null && i < array.length(); i++) {
            NewsComment topic = new NewsComment();
            topic.commentId = array.getJSONObject(i).optLong("topicId");
            topic.content = array.getJSONObject(i).optString("topic");
            topicComments.add(topic);
            topics.add(topic.content);
        }
    }
}
