package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.ProductInfo;

/**
 * Gets one product of the catalogue by its id: its name, prices, express price, stock and what it
 * supports.
 */
public class GetProductInfoReq extends HttpTask<ObjectValueParser<ProductInfo>> {

    public GetProductInfoReq(Context context, long productId, IHttpCallback<ObjectValueParser<ProductInfo>> callback) {
        super(context, callback);
        param("productId", productId);
    }

    @Override
    public int getRequestType() {
        return 16010;
    }

    @Override
    public ObjectValueParser<ProductInfo> getParser() {
        return new ObjectValueParser<>(ProductInfo.class);
    }
}
