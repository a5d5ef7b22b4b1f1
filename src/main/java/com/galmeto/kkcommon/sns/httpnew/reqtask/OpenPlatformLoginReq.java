package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

/** Logs in with an open platform's account (e.g. WeChat); the reply goes to HttpMessageDump. */
public class OpenPlatformLoginReq extends HttpTask<LoginParser> {

	public OpenPlatformLoginReq(int platform, String uid, String token, String extra) {
		param("platform", platform);
		param("uid", uid);
		param("platformToken", token);
		param("extra", extra);
	}

	@Override
	public int getRequestType() {
		return 40000021;
	}

	@Override
	public LoginParser getParser() {
		return new LoginParser();
	}
}
