/*
 * Sends the viewed user's id and a props flag, and reads the reply with a new UserProfileParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.UserProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Asks for a user's name card; with withProps it also carries the user's props.
 */
public class ViewNameCardReq extends HttpTask<UserProfileParser> {

    public ViewNameCardReq(Context context, long userId, boolean withProps, IHttpCallback<UserProfileParser> callback) {
        super(context, callback);
        // The parameter name is "viewUserId", not "userId".
        param("viewUserId", userId);
        // The boolean is sent as 1 or 0; for example, true sends withProps=1.
        param("withProps", withProps ? 1 : 0);
    }

    @Override
    public int getRequestType() {
        return 13104;
    }

    @Override
    public UserProfileParser getParser() {
        return new UserProfileParser();
    }
}
