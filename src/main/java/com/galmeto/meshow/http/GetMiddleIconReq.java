/*
 * An HttpTask of type 10001 with no parameters. Its reply is read as a MiddleIconInfo and passed
 * to the given callback.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.MiddleIconInfo;

/** Gets the icon in the middle of the main screen's tab bar. */
public class GetMiddleIconReq extends HttpTask<ObjectValueParser<MiddleIconInfo>> {

	public GetMiddleIconReq(Context context, IHttpCallback<ObjectValueParser<MiddleIconInfo>> callback) {
		super(context, callback);
	}

	@Override
	public int getRequestType() {
		return 10001;
	}

	@Override
	public ObjectValueParser<MiddleIconInfo> getParser() {
		// A fresh parser for each call, typed by MiddleIconInfo.class.
		return new ObjectValueParser<>(MiddleIconInfo.class);
	}
}
