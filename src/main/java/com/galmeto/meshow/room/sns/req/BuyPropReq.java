package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

/**
 * Buys a prop (for a period, at a price) that the user was invited to in a room; the reply goes to
 * HttpMessageDump as type 10005010.
 */
public class BuyPropReq extends HttpTask<RcParser> {

    public BuyPropReq(long propId, long period, long roomId, long price) {
        param("propId", propId);
        param("period", period);
        param("roomId", roomId);
        param("price", price);
    }

    @Override
    public int getRequestType() {
        return 10005010;
    }

    @Override
    public RcParser getParser() {
        return new RcParser();
    }
}
