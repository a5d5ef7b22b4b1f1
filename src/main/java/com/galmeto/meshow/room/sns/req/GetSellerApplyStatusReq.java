/*
 * Sends no parameters. SellerApplyParser reads the reply's "applyInfo" object into the small
 * ApplyInfo holder, whose only field, status, Gson fills by reflection.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Gets the logged-in user's application to sell in the shop; status 1 means he has joined.
 */
public class GetSellerApplyStatusReq extends HttpTask<GetSellerApplyStatusReq.SellerApplyParser> {

    public GetSellerApplyStatusReq(Context context, IHttpCallback<SellerApplyParser> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 16001;
    }

    @Override
    public SellerApplyParser getParser() {
        return new SellerApplyParser();
    }

    public static class ApplyInfo {
        /**
         * Has no setter; Gson writes it directly, and it stays 0 if the reply's object omits it.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }

    public static class SellerApplyParser extends Parser {
        private ApplyInfo applyInfo;

        @Override
        protected void parseData(JSONObject json) {
            JSONObject info = json.optJSONObject("applyInfo");
            // A missing "applyInfo" gives a null ApplyInfo, so the result of getApplyInfo must be
            // null-checked before getStatus is called.
            applyInfo = info == null ? null : new Gson().fromJson(info.toString(), ApplyInfo.class);
        }

        public ApplyInfo getApplyInfo() {
            return applyInfo;
        }
    }
}
