package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

/** Logs the saved user in again with the token of their last login; the reply goes to HttpMessageDump. */
public class TokenLoginReq extends HttpTask<LoginParser> {

	public TokenLoginReq(String token) {
		param("userId", CommonSetting.getInstance().getUserId());
		param("token", token);
	}

	@Override
	public int getRequestType() {
		return 40000002;
	}

	@Override
	public LoginParser getParser() {
		return new LoginParser();
	}
}
