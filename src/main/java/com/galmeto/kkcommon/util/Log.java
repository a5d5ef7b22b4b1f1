package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.cfg.ReleaseConfig;

/** The app's log: debug and verbose lines are written only in a debug build or with showLog on. */
public class Log {

	private static boolean detailed() {
		return ReleaseConfig.isDebug || ReleaseConfig.showLog;
	}

	public static void verbose(String tag, String message) {
		if (detailed()) {
			android.util.Log.v(tag, String.valueOf(message));
		}
	}

	public static void debug(String tag, String message) {
		if (detailed()) {
			android.util.Log.d(tag, String.valueOf(message));
		}
	}

	public static void info(String tag, String message) {
		android.util.Log.i(tag, String.valueOf(message));
	}

	public static void warn(String tag, String message) {
		android.util.Log.w(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		android.util.Log.e(tag, String.valueOf(message));
	}

	/** Always written. */
	public static void print(String tag, String message) {
		android.util.Log.i(tag, String.valueOf(message));
	}
}
