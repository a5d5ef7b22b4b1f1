package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.CommonSetting;

import org.json.JSONObject;

/**
 * The reply of a cancel-follow request; carries the user's id, and takes a cancel that succeeded
 * off the user's follows (CommonSetting).
 */
public class CancelFollowParser extends Parser {
    private final long userId;

    public CancelFollowParser(long userId) {
        this.userId = userId;
    }

    @Override
    protected void parseData(JSONObject json) {
        if (isSuccess()) {
            CommonSetting.getInstance().removeFollow(userId);
            CommonSetting.getInstance().addFollowsCount(-1);
        }
    }

    public long getUserId() {
        return userId;
    }
}
