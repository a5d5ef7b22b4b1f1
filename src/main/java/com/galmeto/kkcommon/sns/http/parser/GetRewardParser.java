package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to receiving a gold award: the tasks as they are now, the gold received and the
 * balance after it.
 */
public class GetRewardParser extends GetUserTaskListParser {
    public long award;
    public long money;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        award = json.optLong("award");
        money = json.optLong("money");
    }
}
