package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.galmeto.meshow.R;

/** Puts a shortcut to the app on the home screen. */
public class ShortcutUtil {

	/** Asks the launcher to pin a shortcut that starts target; false where it cannot. */
	public static boolean addShortcut(Activity activity, Class<? extends Activity> target) {
		ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
		if (manager == null || !manager.isRequestPinShortcutSupported()) {
			return false;
		}
		Intent intent = new Intent(activity, target).setAction(Intent.ACTION_MAIN);
		ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, "launch")
				.setShortLabel(activity.getString(R.string.app_name))
				.setIcon(Icon.createWithResource(activity, R.drawable.app_icon))
				.setIntent(intent)
				.build();
		return manager.requestPinShortcut(shortcut, null);
	}
}
