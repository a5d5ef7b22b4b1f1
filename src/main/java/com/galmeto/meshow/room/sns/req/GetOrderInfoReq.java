/*
 * Sends the order number as its only parameter and maps the reply onto an OrderInfo through an
 * ObjectValueParser built from the class; the caller's callback is typed to receive that parser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.OrderInfo;

/**
 * Gets one order by its number.
 */
public class GetOrderInfoReq extends HttpTask<ObjectValueParser<OrderInfo>> {

    public GetOrderInfoReq(Context context, String orderNo, IHttpCallback<ObjectValueParser<OrderInfo>> callback) {
        super(context, callback);
        // orderNo is passed as given; nothing here checks it for null or blank.
        param("orderNo", orderNo);
    }

    @Override
    public int getRequestType() {
        return 15005;
    }

    @Override
    public ObjectValueParser<OrderInfo> getParser() {
        return new ObjectValueParser<>(OrderInfo.class);
    }
}
