/*
 * Sends no parameters and reads the whole reply object into an OrderManagerInfoBean with Gson. The
 * nested OrderManagerInfoParser holds that bean after parsing and hands it out through
 * getOrderManagerInfo.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.OrderManagerInfoBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Gets the seller's order counts by state.
 */
public class GetOrderManagerInfoReq extends HttpTask<GetOrderManagerInfoReq.OrderManagerInfoParser> {

    public GetOrderManagerInfoReq(Context context, IHttpCallback<OrderManagerInfoParser> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 15010;
    }

    @Override
    public OrderManagerInfoParser getParser() {
        return new OrderManagerInfoParser();
    }

    public static class OrderManagerInfoParser extends Parser {
        private OrderManagerInfoBean orderManagerInfo;

        @Override
        protected void parseData(JSONObject json) {
            // The full JSON object is mapped, so any top-level field that matches a bean field is
            // picked up.
            orderManagerInfo = new Gson().fromJson(json.toString(), OrderManagerInfoBean.class);
        }

        public OrderManagerInfoBean getOrderManagerInfo() {
            // Returns null until parseData has run.
            return orderManagerInfo;
        }
    }
}
