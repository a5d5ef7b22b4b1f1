/*
 * Sends the new room title as the single "roomTheme" parameter under the fixed request type 18012,
 * and hands the reply, parsed by an RcParser, to the callback.
 */
package com.galmeto.meshow.push.sns.http.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Changes the title (theme) of the actor's room.
 */
public class ChangeRoomThemeReq extends HttpTask<RcParser> {

    public ChangeRoomThemeReq(IHttpCallback<RcParser> callback, String roomTheme) {
        super(callback);
        param("roomTheme", roomTheme);
    }

    @Override
    public int getRequestType() {
        return 18012;
    }

    @Override
    public RcParser getParser() {
        return new RcParser();
    }
}
