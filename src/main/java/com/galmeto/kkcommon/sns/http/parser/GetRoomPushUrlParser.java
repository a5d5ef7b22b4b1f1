package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

/**
 * The reply of RoomPushUrlReq: the URL the room's stream is pushed to.
 */
public class GetRoomPushUrlParser extends Parser {
    private String pushUrl;

    @Override
    protected void parseData(JSONObject json) {
        pushUrl = json.optString("pushUrl", null);
    }

    public String getPushUrl() {
        return pushUrl;
    }
}
