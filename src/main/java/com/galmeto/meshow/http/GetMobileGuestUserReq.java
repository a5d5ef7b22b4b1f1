package com.galmeto.meshow.http;

import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.meshow.struct.MobileGuestUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a guest user for this device and keeps it (ConfigKey.GUEST_USER), so that
 * later launches log in as that guest; the reply goes to HttpMessageDump.
 */
public class GetMobileGuestUserReq extends HttpTask<ObjectValueParser<MobileGuestUser>> {

	public GetMobileGuestUserReq() {
		param("deviceUId", DeviceInfo.getInstance().deviceUId);
	}

	@Override
	public int getRequestType() {
		return 40000016;
	}

	@Override
	public ObjectValueParser<MobileGuestUser> getParser() {
		return new ObjectValueParser<MobileGuestUser>(MobileGuestUser.class) {
			@Override
			protected MobileGuestUser parseValue(JSONObject json) throws JSONException {
				MobileGuestUser user = super.parseValue(json);
				if (isSuccess() && user.userId > 0) {
					ConfigMapDatabase.getInstance().put(KKDefine.ConfigKey.GUEST_USER,
							new JSONObject().put("userId", user.userId).put("guestKey", user.guestKey).toString());
				}
				return user;
			}
		};
	}
}
