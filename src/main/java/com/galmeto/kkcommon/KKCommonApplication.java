package com.galmeto.kkcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galmeto.kkbasiclib.callbacks.Callback1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application of the common layer: reachable from anywhere through getInstance(), keeps the
 * running activities (the top one last) and two small in-memory maps, the cache and the params.
 */
public class KKCommonApplication extends Application {

	private static KKCommonApplication instance;

	/** True until the launch screen is shown. */
	public boolean launchFlag = true;

	/** Where the user is, once known; null before. */
	public com.galmeto.kkcommon.struct.LocationInfo locationInfo;

	private final List<Activity> activities = new ArrayList<>();
	private final Map<String, Object> cache = new HashMap<>();
	private final Map<String, Object> params = new HashMap<>();

	public static KKCommonApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Global.LOCAL_GIFT_DIR = getFilesDir().getPath() + "/gift/";
		Global.GIFT_CACHE_PATH = getCacheDir().getPath() + "/gift_cache/";
		Global.cacheDir = getCacheDir().getPath() + "/";
		Global.AVATAR_DIR = getFilesDir().getPath() + "/avatar/";
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// The resumed one is the top one.
				activities.remove(activity);
				activities.add(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}
		});
	}

	public void putCache(String key, Object value) {
		cache.put(key, value);
	}

	public Object getCache(String key) {
		return cache.get(key);
	}

	public void putParam(String key, Object value) {
		params.put(key, value);
	}

	public Object getParam(String key) {
		return params.get(key);
	}

	/** A room manager released its room: the app keeps no state of its own for it. */
	public void onManagerRelease() {
	}

	/** Runs the callback with the top activity, if one is running. */
	public void withTopActivity(Callback1<? super Activity> callback) {
		if (!activities.isEmpty()) {
			callback.invoke(activities.get(activities.size() - 1));
		}
	}

	/** The user speaks on a room's mic: the audio goes into voice-call mode until stopMicMode. */
	public void startMicMode() {
		((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
	}

	public void stopMicMode() {
		((android.media.AudioManager) getSystemService(AUDIO_SERVICE)).setMode(android.media.AudioManager.MODE_NORMAL);
	}

	/** Finishes every running activity. */
	public void exitApp() {
		for (Activity activity : new ArrayList<>(activities)) {
			activity.finish();
		}
	}

	private boolean restricted;

	/** True while the app runs restricted (e.g. in its minors' mode): web pages and red packets are closed. */
	public boolean isRestricted() {
		return restricted;
	}
}
