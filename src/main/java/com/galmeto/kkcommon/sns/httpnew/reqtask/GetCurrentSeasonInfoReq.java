/*
 * Sends request 17012 with no parameters of its own, so its JSON carries only the FuncTag and,
 * when a user is logged in, the user's id and token. An ObjectValueParser reads the reply into a
 * CurrentSeasonInfo.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;

/** Fetches the PK season now running. */
public class GetCurrentSeasonInfoReq extends HttpTask<ObjectValueParser<CurrentSeasonInfo>> {
    /**
     * The reply is dropped if the context has been collected or is a destroyed Activity.
     */
    public GetCurrentSeasonInfoReq(Context context, IHttpCallback<ObjectValueParser<CurrentSeasonInfo>> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 17012;
    }

    @Override
    public ObjectValueParser<CurrentSeasonInfo> getParser() {
        return new ObjectValueParser<>(CurrentSeasonInfo.class);
    }
}
