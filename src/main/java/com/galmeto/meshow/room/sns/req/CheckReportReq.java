/*
 * Asks the server whether the user may report right now. No parameters are sent, and a
 * SingleValueParser reads the reply's "state" field as an Integer for the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/** Asks whether the user may report now: "state" is 1 when reporting is blocked. */
public class CheckReportReq extends HttpTask<SingleValueParser<Integer>> {
    public CheckReportReq(Context context, IHttpCallback<SingleValueParser<Integer>> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 17003;
    }

    @Override
    public SingleValueParser<Integer> getParser() {
        // The key names the reply field to read, so it must match the field the server sends.
        return new SingleValueParser<>("state");
    }
}
