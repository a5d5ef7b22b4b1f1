/*
 * Reads the reply's "channelList" array into Channel objects with Gson, using a TypeToken so that
 * the generic list type survives. Without the array, the list stays null.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.Channel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A reply holding the home screen's channels ("channelList").
 */
public class ChannelListParser extends Parser {
    private List<Channel> channelList;

    @Override
    protected void parseData(JSONObject json) {
        JSONArray list = json.optJSONArray("channelList");
        if (list != null) {
            channelList = new Gson().fromJson(list.toString(), new TypeToken<List<Channel>>() { }.getType());
        }
    }

    public List<Channel> getChannelList() {
        return channelList;
    }
}
