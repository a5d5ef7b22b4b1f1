package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 删除与某用户的私聊会话
 */
public class RemovePrivateSessionTask extends HttpTask<ImSetTopOrRemoveTopParser> {

    public RemovePrivateSessionTask(long sessionUserId, IHttpCallback<ImSetTopOrRemoveTopParser> callback) {
        super(callback);
        param("sessionUserId", sessionUserId);
    }

    @Override
    public int getRequestType() {
        return 11002;
    }

    @Override
    public ImSetTopOrRemoveTopParser getParser() {
        return new ImSetTopOrRemoveTopParser();
    }
}
