package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Adds money from the user's balance to the red envelope of a rich-level update (its history id).
 */
public class SendAddRedEvelopeAmountReq extends HttpTask<RcParser> {

    public SendAddRedEvelopeAmountReq(long increaseMoney, long userLevelHistId, IHttpCallback<RcParser> callback) {
        super(callback);
        param("increaseMoney", increaseMoney);
        param("userLevelHistId", userLevelHistId);
    }

    @Override
    public int getRequestType() {
        return 13103;
    }

    @Override
    public RcParser getParser() {
        return new RcParser();
    }
}
