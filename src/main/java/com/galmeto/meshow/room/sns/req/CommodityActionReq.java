package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Changes one commodity of the logged-in seller: puts it on or off the shelf, stops carrying
 * another seller's commodity, deletes it, or takes a source commodity to distribute.
 */
public class CommodityActionReq extends HttpTask<Parser> {

    public static final int PUT_ON_SHELF = 1;
    public static final int OFF_SHELF = 2;
    public static final int UNCARRY = 3;
    public static final int DELETE = 4;
    public static final int DISTRIBUTE = 5;

    public CommodityActionReq(Context context, int action, long productId, IHttpCallback<Parser> callback) {
        super(context, callback);
        param("action", action);
        param("productId", productId);
    }

    @Override
    public int getRequestType() {
        return 16007;
    }

    @Override
    public Parser getParser() {
        return new Parser();
    }
}
