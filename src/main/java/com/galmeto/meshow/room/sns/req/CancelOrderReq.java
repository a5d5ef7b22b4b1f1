package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * The buyer cancels a paid order that is not shipped yet; the server turns it into a refund.
 */
public class CancelOrderReq extends HttpTask<Parser> {

    public CancelOrderReq(Context context, String orderNo, String reason, IHttpCallback<Parser> callback) {
        super(context, callback);
        param("orderNo", orderNo);
        param("reason", reason);
    }

    @Override
    public int getRequestType() {
        return 15013;
    }

    @Override
    public Parser getParser() {
        return new Parser();
    }
}
