package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.CommonSetting;

import org.json.JSONObject;

/**
 * The reply of a follow request; carries the followed user's id, and notes a follow that
 * succeeded in the user's follows (CommonSetting).
 */
public class FollowParser extends Parser {
    private final long userId;

    public FollowParser(long userId) {
        this.userId = userId;
    }

    @Override
    protected void parseData(JSONObject json) {
        if (isSuccess()) {
            CommonSetting.getInstance().addFollow(userId);
            CommonSetting.getInstance().addFollowsCount(1);
        }
    }

    public long getUserId() {
        return userId;
    }
}
