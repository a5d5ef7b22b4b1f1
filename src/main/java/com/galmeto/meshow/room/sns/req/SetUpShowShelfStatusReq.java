/*
 * Sends the chosen status and reads the reply with a plain Parser; getShowShelfStatusReq reads the
 * same field name back.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Shows (1) or hides (0) the logged-in seller's shelf in his room.
 */
public class SetUpShowShelfStatusReq extends HttpTask<Parser> {

    public SetUpShowShelfStatusReq(Context context, int showShelfStatus, IHttpCallback<Parser> callback) {
        super(context, callback);
        // The int is sent unchecked, so values other than 0 and 1 reach the server as given.
        param("showShelfStatus", showShelfStatus);
    }

    @Override
    public int getRequestType() {
        return 16005;
    }

    @Override
    public Parser getParser() {
        return new Parser();
    }
}
