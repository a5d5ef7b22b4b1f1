/*
 * Sends an order number and a chosen address id to set where the unpaid order ships, and reads the
 * reply with a plain Parser that adds no fields of its own.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Sets the delivery address of an unpaid order.
 */
public class ApplySendOrderReq extends HttpTask<Parser> {

    public ApplySendOrderReq(Context context, String orderNo, long addressId, IHttpCallback<Parser> callback) {
        super(context, callback);
        param("orderNo", orderNo);
        param("addressId", addressId);
    }

    @Override
    public int getRequestType() {
        return 15008;
    }

    @Override
    public Parser getParser() {
        // A bare Parser is used because nothing beyond the reply itself is read for this request.
        return new Parser();
    }
}
