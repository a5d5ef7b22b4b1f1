package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

/**
 * The reply of GetChannelIdReq: the voice channel of a room and the app id to join it with.
 */
public class ChannelIdParser extends Parser {
    private String channelId;
    private String appId;

    @Override
    protected void parseData(JSONObject json) {
        channelId = json.optString("channelId", null);
        appId = json.optString("appId", null);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAppId() {
        return appId;
    }
}
