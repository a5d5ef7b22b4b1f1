package com.galmeto.meshow;

import android.app.Application;

import com.galmeto.bangim.BangIM;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetAppConfigReq;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.statistics.StatService;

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
		// Statistics are stored and uploaded only when the manifest's meta-data Statistics_LOG is true.
		StatService.getInstance().setServerUrls(MeshowServerConfig.KK_STATISTICS_IS_UPLOAD_URL.getUrl(),
				MeshowServerConfig.KK_STATISTICS_UPLOAD_DATA_URL.getUrl());
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
		StatService.getInstance().init(() -> true, CommonSetting.getInstance().getUserId(), application,
				getPackageName(), Integer.parseInt(CommonSetting.getInstance().getSourceCode()), version, "", 100, 100);
		// The server's config replaces the cached one, for this run and the next start.
		HttpTaskManager.getInstance().addTask(new GetAppConfigReq(parser -> {
			if (parser.isSuccess() && parser.getValue() != null) {
				AppConfig.getInstance().saveConfig(application, parser.getValue().toString());
			}
		}));
		initialized = true;
	}
}
