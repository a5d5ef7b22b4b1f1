package com.galmeto.kkcommon.util.fix;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.galmeto.kkcommon.KKCommonApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Works around faults of some Android versions and phones: the input method manager keeps the
 * views of a closed screen, and some phones (vivoBugPhones, from the remote config) lay the screen
 * out vivoBugHeight too short.
 */
public class FixAndroidBugUtil {

	/** Models of phones with the layout-height fault. */
	public static final List<String> vivoBugPhones = new ArrayList<>();
	/** How much too short those phones lay the screen out, e.g. "24dp". */
	public static String vivoBugHeight = "";

	/** Lets go of the views of a closed screen that the input method manager holds before Android 10. */
	public static void fixOnDestroy() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) KKCommonApplication.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager == null) {
			return;
		}
		for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
			try {
				Field field = InputMethodManager.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(manager, null);
			} catch (Exception e) {
				// this Android version has no such field
			}
		}
	}

	/** Runs before the app exits. */
	public static void fixOnExit() {
		fixOnDestroy();
	}
}
