/*
 * Sends the number of one unpaid order and reads back how many coupons could apply. The count
 * comes from the reply's "count" field as an Integer, which the callback reads from the
 * SingleValueParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Counts the user's coupons usable on an unpaid order.
 */
public class GetOrderCouponUsableByOrderReq extends HttpTask<SingleValueParser<Integer>> {

    public GetOrderCouponUsableByOrderReq(Context context, String orderNo, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        // Unlike GetOrderCouponListReq, the order number is the only parameter here; no product,
        // count or seller is sent.
        param("orderNo", orderNo);
    }

    @Override
    public int getRequestType() {
        return 15006;
    }

    @Override
    public SingleValueParser<Integer> getParser() {
        // Only the count is read; GetOrderCouponListReq fetches the coupons themselves.
        return new SingleValueParser<>("count");
    }
}
