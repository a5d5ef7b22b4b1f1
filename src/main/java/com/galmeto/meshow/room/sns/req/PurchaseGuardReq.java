package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Buys a guard of an actor for a period, paid from the user's balance (with the discount when
 * useDiscount is 1). The reply holds the balance after it.
 */
public class PurchaseGuardReq extends HttpTask<ObjectValueParser<PurchaseGuardReq.PurchaseResult>> {
    public static final int PURCHASE_GUARD = 14012;

    public static class PurchaseResult {
        public long money;
    }

    public PurchaseGuardReq(Context context, long actorId, int guardId, int period, int useDiscount,
                            IHttpCallback<ObjectValueParser<PurchaseResult>> callback) {
        super(context, callback);
        param("actorId", actorId);
        param("guardId", guardId);
        param("period", period);
        param("useDiscount", useDiscount);
    }

    @Override
    public int getRequestType() {
        return PURCHASE_GUARD;
    }

    @Override
    public ObjectValueParser<PurchaseResult> getParser() {
        return new ObjectValueParser<PurchaseResult>() {
        };
    }
}
