package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CommodityEditInfo;

/**
 * Saves a commodity of the logged-in seller: a new one (productId 0) goes on his shelf, an
 * existing one is updated.
 */
public class SaveCommodityReq extends HttpTask<Parser> {

    public SaveCommodityReq(Context context, CommodityEditInfo info, IHttpCallback<Parser> callback) {
        super(context, callback);
        param("productId", info.productId);
        param("productName", info.productName);
        param("productPrice", info.productPrice);
        param("stockNum", info.stockNum);
        param("expressPrice", info.expressPrice);
        param("productDetailDesc", info.productDetailDesc);
    }

    @Override
    public int getRequestType() {
        return 16008;
    }

    @Override
    public Parser getParser() {
        return new Parser();
    }
}
