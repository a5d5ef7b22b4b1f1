/*
 * Lists coupons usable either on an existing order or on a product about to be bought. The
 * constructor always sends the product, count and seller, and adds the order number only when one
 * is given. The anonymous parser converts "couponList" with Gson into CouponInfo objects.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CouponInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the user's coupons usable on an order (by its number) or on a product bought from a
 * seller. The reply's "couponList" is read.
 */
public class GetOrderCouponListReq extends HttpTask<ObjectValueParser<ArrayList<CouponInfo>>> {

    /**
     * Shared by the parser's constructor and the Gson call in parseValue, so both describe the
     * same list type.
     */
    private static final Type LIST_TYPE = new TypeToken<ArrayList<CouponInfo>>() {}.getType();

    public GetOrderCouponListReq(Context context, String orderNo, long productId, int productCount, long sellerId,
                                 IHttpCallback<ObjectValueParser<ArrayList<CouponInfo>>> callback) {
        super(context, callback);
        // A null orderNo leaves the key out entirely rather than sending an empty value.
        if (orderNo != null) {
            param("orderNo", orderNo);
        }
        // These three are sent even when an order number is given, so a caller holding only an
        // order still has to supply values for them.
        param("productId", productId);
        param("productCount", productCount);
        param("sellerId", sellerId);
    }

    @Override
    public int getRequestType() {
        return 15014;
    }

    @Override
    public ObjectValueParser<ArrayList<CouponInfo>> getParser() {
        return new ObjectValueParser<ArrayList<CouponInfo>>(LIST_TYPE) {
            @Override
            protected ArrayList<CouponInfo> parseValue(JSONObject json) {
                JSONArray list = json.optJSONArray("couponList");
                // Without a "couponList" array the parser yields a new empty list rather than
                // null.
                return list == null ? new ArrayList<>() : new Gson().fromJson(list.toString(), LIST_TYPE);
            }
        };
    }
}
