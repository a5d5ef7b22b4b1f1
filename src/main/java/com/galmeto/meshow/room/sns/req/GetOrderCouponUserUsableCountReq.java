/*
 * Builds a request whose three parameters are set once in the constructor. Its reply is read by a
 * SingleValueParser keyed on the "count" field as an Integer, and the callback given at
 * construction is typed to take that parser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Counts the user's coupons usable on a product bought from a seller.
 */
public class GetOrderCouponUserUsableCountReq extends HttpTask<SingleValueParser<Integer>> {

    public GetOrderCouponUserUsableCountReq(Context context, long productId, int productCount, long sellerId, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        // productId and sellerId go as long and productCount as int, each under the field name
        // shown.
        param("productId", productId);
        param("productCount", productCount);
        param("sellerId", sellerId);
    }

    @Override
    public int getRequestType() {
        return 15003;
    }

    @Override
    public SingleValueParser<Integer> getParser() {
        // Each call returns a new parser rather than a shared one.
        return new SingleValueParser<>("count");
    }
}
