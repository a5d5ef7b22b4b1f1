/*
 * An HttpTask of type 40000022 that reads the guest stored under ConfigKey.GUEST_USER and sends
 * its userId and guestKey. The reply is read by a LoginParser.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.http.parser.LoginParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

import org.json.JSONObject;

/** Logs in as this device's guest user (see GetMobileGuestUserReq); the reply goes to HttpMessageDump. */
public class SendGuestLoginReq extends HttpTask<LoginParser> {

	public SendGuestLoginReq() {
		JSONObject guest;
		// A missing or unreadable stored value falls back to an empty JSONObject. The request is
		// then still sent, with guestUserId 0 and a blank guestKey.
		try {
			guest = new JSONObject(ConfigMapDatabase.getInstance().getValue(KKDefine.ConfigKey.GUEST_USER));
		} catch (Exception e) {
			guest = new JSONObject();
		}
		param("guestUserId", guest.optLong("userId"));
		param("guestKey", guest.optString("guestKey"));
	}

	@Override
	public int getRequestType() {
		return 40000022;
	}

	@Override
	public LoginParser getParser() {
		return new LoginParser();
	}
}
