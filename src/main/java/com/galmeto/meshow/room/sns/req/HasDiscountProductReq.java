/*
 * Sends a seller's userId and reads the reply's "hasDiscount" field as a Boolean through a
 * SingleValueParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Asks whether a seller has a commodity at a discount.
 */
public class HasDiscountProductReq extends HttpTask<SingleValueParser<Boolean>> {

    public HasDiscountProductReq(Context context, long userId, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        // The seller goes under "userId" here, not "sellerId" as in the order requests.
        param("userId", userId);
    }

    @Override
    public int getRequestType() {
        return 16004;
    }

    @Override
    public SingleValueParser<Boolean> getParser() {
        return new SingleValueParser<>("hasDiscount");
    }
}
