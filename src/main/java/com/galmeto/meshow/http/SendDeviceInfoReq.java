/*
 * An HttpTask of type 10002 that sends the device's uid, brand, model and OS version. Its parser
 * stores a successful reply in MeshowSetting.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.meshow.MeshowSetting;

import org.json.JSONObject;

/** Tells the server about this device, once: a success is remembered (MeshowSetting.isDeviceInfoSent). */
public class SendDeviceInfoReq extends HttpTask<Parser> {

	public SendDeviceInfoReq(DeviceInfo info) {
		param("deviceUId", info.deviceUId);
		param("brand", info.brand);
		param("model", info.model);
		param("osVersion", info.osVersion);
	}

	@Override
	public int getRequestType() {
		return 10002;
	}

	@Override
	public Parser getParser() {
		return new Parser() {
			@Override
			protected void parseData(JSONObject json) {
				// Only a success sets the flag. A failed reply leaves it as it was.
				if (isSuccess()) {
					MeshowSetting.getInstance().setDeviceInfoSent(true);
				}
			}
		};
	}
}
