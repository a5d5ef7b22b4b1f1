/*
 * Sends a seller's userId and reads the reply's "showShelfStatus" field as an Integer;
 * SetUpShowShelfStatusReq writes the same field.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Gets whether a seller's shelf is shown in his room (1) or not (0).
 */
public class getShowShelfStatusReq extends HttpTask<SingleValueParser<Integer>> {

    public getShowShelfStatusReq(Context context, long userId, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
        param("userId", userId);
    }

    @Override
    public int getRequestType() {
        return 16003;
    }

    @Override
    public SingleValueParser<Integer> getParser() {
        // The value stays an Integer, 1 for shown and 0 for hidden, and is not turned into a
        // boolean here.
        return new SingleValueParser<>("showShelfStatus");
    }
}
