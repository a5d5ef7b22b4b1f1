/*
 * Pages through orders. The constructor records the two status filters and the page window (start,
 * offset). getParser returns a parser that overrides parseValue to pull only the "orderList" array
 * and turn it into an ArrayList of OrderInfo with Gson through the shared LIST_TYPE token.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

import java.util.ArrayList;

/**
 * Gets a page of the user's orders. firstStatus picks the list (0 bought, 1 sold, 2 distributed)
 * and secondStatus the states in it (see OrderDefine). The reply's "orderList" is read.
 */
public class GetOrderListReq extends HttpTask<ObjectValueParser<ArrayList<OrderInfo>>> {

    /**
     * Built once, because the generic element type is erased at run time; the anonymous TypeToken
     * subclass keeps ArrayList<OrderInfo> for both the parser's constructor and Gson.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<OrderInfo>>() {}.getType();

    public GetOrderListReq(Context context, int firstStatus, int secondStatus, int start, int offset,
                           IHttpCallback<ObjectValueParser<ArrayList<OrderInfo>>> callback) {
        super(context, callback);
        param("firstStatus", firstStatus);
        param("secondStatus", secondStatus);
        param("start", start);
        param("offset", offset);
    }

    @Override
    public int getRequestType() {
        return 15011;
    }

    @Override
    public ObjectValueParser<ArrayList<OrderInfo>> getParser() {
        return new ObjectValueParser<ArrayList<OrderInfo>>(LIST_TYPE) {
            @Override
            protected ArrayList<OrderInfo> parseValue(JSONObject json) {
                JSONArray list = json.optJSONArray("orderList");
                // A missing or non-array "orderList" gives an empty list rather than null, so
                // callers can iterate without a null check. Otherwise the array is turned back
                // into text and parsed by Gson.
                return list == null ? new ArrayList<>() : new Gson().fromJson(list.toString(), LIST_TYPE);
            }
        };
    }
}
