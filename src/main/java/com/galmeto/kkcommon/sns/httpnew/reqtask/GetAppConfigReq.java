package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import org.json.JSONObject;

/** Asks for the app's remote config: the JSON object of its keys (see MeshowAppConfig), as "config". */
public class GetAppConfigReq extends HttpTask<SingleValueParser<JSONObject>> {

	public GetAppConfigReq(IHttpCallback<SingleValueParser<JSONObject>> callback) {
		super(callback);
	}

	@Override
	public int getRequestType() {
		return 10007;
	}

	@Override
	public SingleValueParser<JSONObject> getParser() {
		return new SingleValueParser<>("config");
	}
}
