package com.galmeto.kkcommon.activity.impl;

import android.app.Activity;
import android.graphics.Color;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.StatusBarUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What a BaseActivity does besides its own screen; an activity changes it by returning a subclass
 * from initCallback().
 */
public class BaseActivityCallback {

	/** The statistics id of the page on screen. */
	public static String currentPage;
	/** The statistics id of the page that was opened last. */
	public static String pageId;

	protected final Activity activity;
	/** Set when the title bar's back button, not the back key, closed the page. */
	public final AtomicBoolean backClicked = new AtomicBoolean();

	public BaseActivityCallback(Activity activity) {
		this.activity = activity;
	}

	/** Called by the activity's onCreate, before its content is set. */
	public void onCreate() {
		initStatusBar(activity, Global.statusBarHeight);
	}

	/** Colours the status bar; statusBarHeight is where the content starts when it reaches under it. */
	protected void initStatusBar(Activity activity, int statusBarHeight) {
		StatusBarUtils.setStatusBarColor(activity.getWindow(), activity instanceof com.galmeto.kkcommon.activity.BaseActivity
				? ((com.galmeto.kkcommon.activity.BaseActivity) activity).getStatusBarColor() : Color.WHITE, true);
	}
}
