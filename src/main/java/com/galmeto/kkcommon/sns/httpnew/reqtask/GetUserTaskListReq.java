/*
 * Sends request 14001, which carries only the FuncTag and the user's id and token, and hands a
 * GetUserTaskListParser to the callback.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/** Asks for the user's gold tasks, check-in and streak bonus. */
public class GetUserTaskListReq extends HttpTask<GetUserTaskListParser> {

    /**
     * The callback is skipped if the context has been collected or is a destroyed Activity.
     */
    public GetUserTaskListReq(Context context, IHttpCallback<GetUserTaskListParser> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 14001;
    }

    @Override
    public GetUserTaskListParser getParser() {
        return new GetUserTaskListParser();
    }
}
