package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserTeenagerModeInfo;

/** Asks whether the user has teenager mode on; fromSetting tells the server the settings page asks. */
public class GetUserTeenagerModeInfoReq extends HttpTask<ObjectValueParser<UserTeenagerModeInfo>> {

	public GetUserTeenagerModeInfoReq(IHttpCallback<ObjectValueParser<UserTeenagerModeInfo>> callback, boolean fromSetting) {
		super(callback);
		param("fromSetting", fromSetting ? 1 : 0);
	}

	@Override
	public int getRequestType() {
		return 10004;
	}

	@Override
	public ObjectValueParser<UserTeenagerModeInfo> getParser() {
		return new ObjectValueParser<>(UserTeenagerModeInfo.class);
	}
}
