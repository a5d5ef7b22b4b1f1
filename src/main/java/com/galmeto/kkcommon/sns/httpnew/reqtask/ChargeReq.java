package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Charges an amount (yuan) with a payment method: the server makes an order and answers whether
 * it is paid.
 */
public class ChargeReq extends HttpTask<Parser> {

    public ChargeReq(Context context, int payType, int money, String payParams, IHttpCallback<Parser> callback) {
        super(context, callback);
        param("payType", payType);
        param("amount", money);
        param("payParams", payParams);
    }

    @Override
    public int getRequestType() {
        return 14032;
    }

    @Override
    public Parser getParser() {
        return new Parser();
    }
}
