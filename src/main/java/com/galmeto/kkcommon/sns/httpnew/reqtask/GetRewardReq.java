package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.GetRewardParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Receives a gold award: awardType is a task id, or CHECK_IN for today's check-in. The gold goes to
 * the balance the server answers.
 */
public class GetRewardReq extends HttpTask<GetRewardParser> {
    public static final long CHECK_IN = 0;

    public GetRewardReq(Context context, long awardType, IHttpCallback<GetRewardParser> callback) {
        super(context, callback);
        param("awardType", awardType);
    }

    @Override
    public int getRequestType() {
        return 51010303;
    }

    @Override
    public GetRewardParser getParser() {
        return new GetRewardParser() {
            @Override
            protected void parseData(org.json.JSONObject json) throws org.json.JSONException {
                super.parseData(json);
                if (isSuccess()) {
                    CommonSetting.getInstance().setMoney(money);
                }
            }
        };
    }
}
