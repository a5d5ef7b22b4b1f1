package com.galmeto.meshow;

/**
 * The app's update check. No update service is part of the app, so no check runs and there is
 * nothing to free; release() is where a screen that ends lets go of a running check.
 */
public class UpdateManager {

	private static final UpdateManager INSTANCE = new UpdateManager();

	public static UpdateManager getInstance() {
		return INSTANCE;
	}

	public void release() {
	}
}
