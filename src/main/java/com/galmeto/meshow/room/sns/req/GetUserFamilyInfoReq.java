package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.UserFamilyInfo;

/**
 * Gets the logged-in user's family and place in it; with no callback the reply goes to
 * HttpMessageDump (Loading keeps it in MeshowSetting), with one to the login screen's callback.
 */
public class GetUserFamilyInfoReq extends HttpTask<ObjectValueParser<UserFamilyInfo>> {

    public GetUserFamilyInfoReq() {
    }

    public GetUserFamilyInfoReq(IHttpCallback<ObjectValueParser<UserFamilyInfo>> callback) {
        super(callback);
    }

    @Override
    public int getRequestType() {
        return 10008006;
    }

    @Override
    public ObjectValueParser<UserFamilyInfo> getParser() {
        return new ObjectValueParser<>(UserFamilyInfo.class);
    }
}
