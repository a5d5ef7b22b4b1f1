package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.abnormalLoginParam;

import org.json.JSONObject;

/**
 * The reply to a login: on success the user, their token, balance, phone and profile (with the portrait, the room's title and how many users they follow) are
 * saved in CommonSetting; a login refused as unusual (402101) carries an abnormalLoginParam as its object
 * parameter.
 */
public class LoginParser extends AppMsgParser {

	public static final long ABNORMAL_LOGIN = 402101;

	@Override
	protected void parseData(JSONObject json) {
		if (isSuccess()) {
			CommonSetting setting = CommonSetting.getInstance();
			setting.setUserId(json.optLong("userId"));
			setting.setToken(json.optString("token"));
			setting.setNickName(json.optString("nickname"));
			setting.setMoney(json.optLong("money"));
			setting.setVisitor(json.optBoolean("isGuest", false));
			setting.setPhoneNumber(json.optString("phone", null));
			NameCardInfo profile = new NameCardInfo(setting.getUserId(), setting.getNickName());
			profile.setRichLevel(json.optInt("richLevel"));
			profile.setFollowsCount(json.optInt("followsCount"));
			profile.setActor(json.optBoolean("actor"));
			profile.setPortraitUrl(json.optString("portrait", null));
			profile.setRoomTheme(json.optString("roomTheme", null));
			setting.setUserProfile(profile);
		} else if (getErrorCode() == ABNORMAL_LOGIN) {
			JSONObject last = json.optJSONObject("abnormalLogin");
			abnormalLoginParam param = new abnormalLoginParam();
			if (last != null) {
				param.phone = last.optString("phone");
				param.city = last.optString("city");
			}
			setObjectParam(param);
		}
	}
}
