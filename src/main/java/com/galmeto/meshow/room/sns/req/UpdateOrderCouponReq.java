/*
 * Sends a coupon code and an order number, takes no Context, and reads the reply with a plain
 * Parser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Attaches a coupon to an unpaid order.
 */
public class UpdateOrderCouponReq extends HttpTask<Parser> {

    /**
     * The coupon code comes first, then the order number; both are strings, so swapping them still
     * compiles.
     */
    public UpdateOrderCouponReq(String couponCode, String orderNo, IHttpCallback<Parser> callback) {
        super(callback);
        param("couponCode", couponCode);
        param("orderNo", orderNo);
    }

    @Override
    public int getRequestType() {
        return 15007;
    }

    @Override
    public Parser getParser() {
        return new Parser();
    }
}
