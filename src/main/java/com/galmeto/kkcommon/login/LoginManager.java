package com.galmeto.kkcommon.login;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.OpenPlatformLoginReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.TokenLoginReq;

/** Logs a saved user in again; the replies go to HttpMessageDump (see LoginParser). */
public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/** Logs in with the token of the last login. */
	public void safeLogin(String token) {
		HttpTaskManager.getInstance().addTask(new TokenLoginReq(token));
	}

	public void openPlatformLogin(int platform, String uid, String token, String extra) {
		HttpTaskManager.getInstance().addTask(new OpenPlatformLoginReq(platform, uid, token, extra));
	}
}
