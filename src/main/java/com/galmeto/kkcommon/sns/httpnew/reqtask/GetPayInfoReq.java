package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.payment.PayInfo;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/** Asks for the recharge screen's pay data: the payment methods, the most a charge takes, banners. */
public class GetPayInfoReq extends HttpTask<ObjectValueParser<PayInfo>> {

    public GetPayInfoReq(Context context, IHttpCallback<ObjectValueParser<PayInfo>> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 14031;
    }

    @Override
    public ObjectValueParser<PayInfo> getParser() {
        return new ObjectValueParser<PayInfo>() {
        };
    }
}
