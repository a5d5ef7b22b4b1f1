/*
 * A request is built with with, permission and setOptions, and request asks the system only when
 * some permission is not yet held. The waiting request is kept in the static pending field until
 * onRequestPermissionsResult splits the answer into granted and denied lists. It then reports
 * them, and may ask once more or open the app's settings. A newer request replaces one still
 * waiting.
 */
package com.galmeto.kkcommon.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions: {@code KKPermissions.with(activity).permission(...).request(callback)}.
 * The activity (a BaseActivity) hands the system's answer back through onRequestPermissionsResult.
 */
public class KKPermissions {

	private static final int REQUEST_CODE = 0x4b4b;
	/**
	 * The request waiting for the system's answer; it is cleared once that answer is taken.
	 */
	private static KKPermissions pending;

	private final Activity activity;
	private final List<String> permissions = new ArrayList<>();
	private boolean askAgain;
	private boolean openSettings;
	private OnPermission callback;

	private KKPermissions(Activity activity) {
		this.activity = activity;
	}

	public static KKPermissions with(Activity activity) {
		return new KKPermissions(activity);
	}

	public static boolean isGranted(Context context, String... permissions) {
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * askAgain: a denied permission the system may still ask for is asked for once more;
	 * openSettings: when the system will not ask any more, the app's settings page is opened.
	 */
	public KKPermissions setOptions(boolean askAgain, boolean openSettings) {
		this.askAgain = askAgain;
		this.openSettings = openSettings;
		return this;
	}

	public KKPermissions permission(String... permissions) {
		this.permissions.addAll(Arrays.asList(permissions));
		return this;
	}

	public void request(OnPermission callback) {
		this.callback = callback;
		// When nothing is missing, the callback runs at once with all set to true and no dialog;
		// an empty list counts as granted too.
		if (isGranted(activity, permissions.toArray(new String[0]))) {
			callback.hasPermission(new ArrayList<>(permissions), true);
			return;
		}
		pending = this;
		activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
	}

	/** Called by BaseActivity with the system's answer. */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
		KKPermissions request = pending;
		// Answers for another code, or with no waiting request from this same activity, are
		// ignored.
		if (requestCode != REQUEST_CODE || request == null || request.activity != activity) {
			return;
		}
		pending = null;
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			(results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
		}
		if (!granted.isEmpty()) {
			request.callback.hasPermission(granted, denied.isEmpty());
		}
		// An answer that lists no permissions leaves both lists empty and reaches no callback.
		if (denied.isEmpty()) {
			return;
		}
		boolean canAskAgain = false;
		for (String permission : denied) {
			// This is true if any denied permission may still be asked for.
			canAskAgain |= activity.shouldShowRequestPermissionRationale(permission);
		}
		if (request.askAgain && canAskAgain) {
			// The flag is cleared first so the repeat, which sets pending again, happens only
			// once; granted ones were already reported with all false.
			request.askAgain = false;
			request.permissions.clear();
			request.permissions.addAll(denied);
			request.request(request.callback);
			return;
		}
		if (request.openSettings && !canAskAgain) {
			activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", activity.getPackageName(), null)));
		}
		// This is also reached after settings are opened, so the caller learns of the denial at
		// once.
		request.callback.noPermission(denied);
	}
}
