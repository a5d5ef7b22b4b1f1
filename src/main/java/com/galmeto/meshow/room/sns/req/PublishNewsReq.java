/*
 * Turns a UserNews and the upload results into request parameters and reads the reply with a new
 * UserNewParser. Only mediaUrl is optional.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.UserNewParser;

import org.json.JSONArray;

import java.util.List;

/** Publishes a dynamic: its text, topic, the uploaded pictures' urls and the uploaded media's url. */
public class PublishNewsReq extends HttpTask<UserNewParser> {
    public PublishNewsReq(UserNews news, List<String> imageUrls, String mediaUrl, IHttpCallback<UserNewParser> callback) {
        super(callback);
        // Null content becomes an empty string and any other content is trimmed, so leading and
        // trailing spaces are not sent. Topic is only defaulted, not trimmed.
        param("content", news.content == null ? "" : news.content.trim());
        param("topic", news.topic == null ? "" : news.topic);
        // The url list is sent as a JSON array. news must not be null, since its fields are read
        // directly.
        param("imageUrls", new JSONArray(imageUrls));
        // A null mediaUrl leaves the parameter out entirely.
        if (mediaUrl != null) {
            param("mediaUrl", mediaUrl);
        }
    }

    @Override
    public int getRequestType() {
        return 17013;
    }

    @Override
    public UserNewParser getParser() {
        return new UserNewParser();
    }
}
