package com.galmeto.kkcommon.util;

import com.galmeto.statistics.StatService;

/** Records the user's actions for the app's statistics (StatService): a page id and an action id. */
public class MeshowUtilActionEvent {

	/** An action with a value, e.g. a step's result, and an extra value. */
	public static void sendEvent(String page, String action, String value, String extra) {
		StatService.getInstance().trackEventWithRemark(page, action, extra, value);
	}

	/** A tap on the page's control. */
	public static void sendClickEvent(String page, String action) {
		StatService.getInstance().trackEvent(page, action, null);
	}
	/** An action with its values, e.g. a step's result. */
	public static void sendValueEvent(String page, String action, String... values) {
		StatService.getInstance().trackEventWithRemark(page, action, null, values == null ? null : String.join(",", values));
	}

	/** A new id for a series of actions on the page (e.g. from opening to closing a dialog). */
	public static String newActionId(String page) {
		return page + "_" + System.currentTimeMillis();
	}

	/** An action with named values: key1, value1, key2, value2 ... */
	public static void sendKeyValueEvent(String page, String action, String... keysAndValues) {
		StringBuilder remark = new StringBuilder();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			remark.append(remark.length() == 0 ? "" : ",").append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]);
		}
		StatService.getInstance().trackEventWithRemark(page, action, null, remark.toString());
	}
}
