package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;

import org.json.JSONObject;

/** Reports a task as done; the reward is added to the balance the server answers. */
public class FinishTaskReq extends HttpTask<Parser> {

	public FinishTaskReq(Context context, long taskId) {
		super(context, null);
		param("taskId", taskId);
	}

	@Override
	public int getRequestType() {
		return 10003;
	}

	@Override
	public Parser getParser() {
		return new Parser() {
			@Override
			protected void parseData(JSONObject json) {
				if (isSuccess()) {
					CommonSetting.getInstance().setMoney(json.optLong("money"));
				}
			}
		};
	}
}
