package com.galmeto.meshow;

import android.app.Application;

import com.galmeto.bangim.BangIM;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.KKCommonApplication;

/**
 * The app. Its start proper, init(), runs once the user has accepted the agreement and granted the
 * permissions (see Loading).
 */
public class MeshowApp extends KKCommonApplication {

	private boolean initialized;

	public boolean isInitialized() {
		return initialized;
	}

	public void init(Application application) {
		Router.getInstance().registerService(KKService.class.getSimpleName(), new MeshowKKService());
		BangIM.init(application);
		initialized = true;
	}
}
