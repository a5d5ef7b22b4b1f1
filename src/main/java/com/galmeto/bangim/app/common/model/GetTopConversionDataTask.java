package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 获取会话列表 (置顶的与普通的), after the conversation given by its time and id.
 */
public class GetTopConversionDataTask extends HttpTask<ImTopConversionDataParser> {

    public GetTopConversionDataTask(long lastConvTime, String lastConvTid, IHttpCallback<ImTopConversionDataParser> callback) {
        super(callback);
        param("lastConvTime", lastConvTime);
        param("lastConvTid", lastConvTid);
    }

    @Override
    public int getRequestType() {
        return 11001;
    }

    @Override
    public ImTopConversionDataParser getParser() {
        return new ImTopConversionDataParser();
    }
}
