/*
 * An HttpTask of type 40000001 that sends the phone and password exactly as given. The reply is
 * read by a LoginParser and handed to the callback.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/** Logs in with a phone number and password. */
public class PhoneLoginReq extends HttpTask<LoginParser> {

	public PhoneLoginReq(Context context, String phone, String password, IHttpCallback<LoginParser> callback) {
		super(context, callback);
		param("phone", phone);
		param("password", password);
	}

	@Override
	public int getRequestType() {
		return 40000001;
	}

	@Override
	public LoginParser getParser() {
		return new LoginParser();
	}
}
