package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.struct.UserProfile;

/**
 * Saves the user's nickname, sex and city; the reply goes to HttpMessageDump as type 10005002.
 */
public class UpdateProfileReq extends HttpTask<RcParser> {

    public UpdateProfileReq(UserProfile profile) {
        param("nickname", profile.getNickName());
        param("gender", profile.getSex());
        param("cityId", profile.getCityId());
    }

    @Override
    public int getRequestType() {
        return 10005002;
    }

    @Override
    public RcParser getParser() {
        return new RcParser();
    }
}
