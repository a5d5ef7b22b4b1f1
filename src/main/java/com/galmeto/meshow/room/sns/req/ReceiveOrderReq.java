/*
 * Sends only the order number and reads the reply with a plain Parser that adds no fields of its
 * own.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Confirms the receipt of a shipped order.
 */
public class ReceiveOrderReq extends HttpTask<Parser> {

    public ReceiveOrderReq(Context context, String orderNo, IHttpCallback<Parser> callback) {
        super(context, callback);
        param("orderNo", orderNo);
    }

    @Override
    public int getRequestType() {
        return 15009;
    }

    @Override
    public Parser getParser() {
        return new Parser();
    }
}
