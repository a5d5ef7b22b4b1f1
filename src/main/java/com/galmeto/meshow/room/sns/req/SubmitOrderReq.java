/*
 * Sends the seller, product, quantity and delivery address, plus a coupon code when one is chosen.
 * It reads the reply's "payInfo" field as a String with a SingleValueParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Places an order; the reply's payInfo is handed to the payment.
 */
public class SubmitOrderReq extends HttpTask<SingleValueParser<String>> {

    public SubmitOrderReq(Context context, long sellerId, long productId, int productCount, long addressId, String couponCode, IHttpCallback<SingleValueParser<String>> callback) {
        super(context, callback);
        param("sellerId", sellerId);
        param("productId", productId);
        param("productCount", productCount);
        param("addressId", addressId);
        // A null couponCode leaves the parameter out altogether, so the order is placed without a
        // coupon; UpdateOrderCouponReq can attach one later while the order is unpaid.
        if (couponCode != null) {
            param("couponCode", couponCode);
        }
    }

    @Override
    public int getRequestType() {
        return 15004;
    }

    @Override
    public SingleValueParser<String> getParser() {
        return new SingleValueParser<>("payInfo");
    }
}
