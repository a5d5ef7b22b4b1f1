/*
 * Runs the app's launch screen and decides whether the user next sees the main screen or the login
 * screen. onCreate lets only one launch through, using the static launched flag and
 * MainActivity.isLaunched. It then runs a fixed chain: service agreement, storage permission,
 * phone-state permission, and finally initAndLoad. initAndLoad starts the splash timer,
 * auto-login, location lookup and config requests. Login and guest-user responses arrive in
 * onResponse, which can cut the splash short, cancel it, or show blocking dialogs. Every handover
 * goes through the handler's HANDLER_GOTO_MAINACTIVITY message or enterNextPage, and each path
 * ends with finish().
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.R;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkcommon.ChannelEnum;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.cfg.SplashManager;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.filetrans.FileCacheManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FinishTaskReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserTeenagerModeInfoReq;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.LocationInfo;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.struct.UserTeenagerModeInfo;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.BaiduApiUtil;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ServerAgreementDialog;
import com.galmeto.kkcommon.util.StatusBarUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.UserLoginDBHelper;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.http.GetMiddleIconReq;
import com.galmeto.meshow.http.GetMobileGuestUserReq;
import com.galmeto.meshow.http.SendDeviceInfoReq;
import com.galmeto.meshow.http.SendGuestLoginReq;
import com.galmeto.meshow.main.videoguide.VideoGuideManager;
import com.galmeto.meshow.room.sns.req.GetUserFamilyInfoReq;
import com.galmeto.meshow.room.struct.UserFamilyInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.MobileGuestUser;
import com.galmeto.meshow.util.ShortcutUtil;
import com.galmeto.statistics.StatService;

import java.io.Serializable;
import java.util.List;

public class Loading extends BaseActivity implements IHttpCallback<Parser> {

	/**
	 * Process-wide guard shared by every Loading instance. It is set by the instance that gets
	 * through onCreate, and cleared only by that same instance in onDestroy.
	 */
	public static boolean launched;

	static final String TAG = Loading.class.getSimpleName();

	private ServerAgreementDialog agreementDialog;
	private boolean showGuide;
	private Bitmap bitmap;

	/**
	 * These three values come from the launching intent in readIntentExtras. They are forwarded to
	 * MainActivity only when notifyInfo is present.
	 */
	private String enterFrom;
	private NotifyInfo notifyInfo;
	private boolean networkTip;
	/**
	 * Registration id returned by HttpMessageDump for this activity. onDestroy uses it to
	 * unregister, and then sets it to null so unregistering runs at most once.
	 */
	private String dumpId;
	/**
	 * True only on the instance that set launched. A duplicate instance finishes at once and must
	 * not reset launched or release UpdateManager in its onDestroy.
	 */
	private boolean ownsLaunch;

	private View backImageRoot;
	private View skipView;

	private TextureVideoPlayer player;
	private Dialog dialog;

	@Override
	protected BaseActivityCallback initCallback() {
		return new BaseActivityCallback(this) {
			@Override
			protected void initStatusBar(Activity activity, int position) {
				StatusBarUtils.setTranslucent(activity);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WindowManager.LayoutParams lp = Loading.this.getWindow().getAttributes();
					lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					Loading.this.getWindow().setAttributes(lp);
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					StatusBarUtils.setStatusBarColor(Loading.this.getWindow(), 0, true);
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is the result of the dialog opened in onResponse for error 402101. Any result other
		// than RESULT_OK resumes the normal handover, because that branch removed the pending
		// splash timer.
		if (requestCode == REQUEST_ABNORMAL_LOGIN) {
			if (resultCode != RESULT_OK) {
				handler.sendEmptyMessage(HANDLER_ENTER_NEXT_PAGE);
			}
		}
	}

	static class LoadingJump{
		String url;
		String target;
	}

	/**
	 * dispatchMessage is overridden, so every message is handled here directly rather than through
	 * handleMessage. onDestroy clears the queue and nulls this field.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(final Message msg) {
			switch (msg.what) {
				case HANDLER_GOTO_MAINACTIVITY:
					// The main screen opens for a logged-in user. It also opens for a visitor once
					// the login-first flag is set, except on channel 70452. For example, on a
					// visitor's first launch the flag is false: it gets set here and enterNextPage
					// runs. On a later launch the visitor goes straight to main.
					if (!MeshowSetting.getInstance().isVisitor()||(CommonSetting.getInstance().isStartUserLoginFirst()
						&& !ChannelEnum.CHANNEL_70452.matchesChannelId(MeshowSetting.getInstance().getSourceCode()))) {
						goToMainActivity();
					} else {
						CommonSetting.getInstance().setStartUserLoginFirst(true);
						enterNextPage();
					}
					break;
				case HANDLER_SPLASH_DELAY:
					// Starts the normal 1600 ms handover timer in place of the delay message.
					handler.sendEmptyMessageDelayed(HANDLER_GOTO_MAINACTIVITY, 1600);
					break;
				case HANDLER_ENTER_NEXT_PAGE:
					enterNextPage();
					break;
			}
		}
	};

	private static final int HANDLER_GOTO_MAINACTIVITY = 3;
	private static final int HANDLER_SPLASH_DELAY = 4;
	private static final int HANDLER_ENTER_NEXT_PAGE = 5;

	/**
	 * Passed to showAbnormalLoginDialog and matched in onActivityResult, so both places must use
	 * the same value.
	 */
	private static final int REQUEST_ABNORMAL_LOGIN = 100;

	private static final int LOGIN_MODE_ONE_CLICK = 1;

	/**
	 * Compared directly with SplashManager.SplashNode.type in getSplashType, so these values must
	 * match the splash config's type codes.
	 */
	private static final int SPLASH_TYPE_NONE = 0;
	private static final int SPLASH_TYPE_PIC = 1;
	private static final int SPLASH_TYPE_VIDEO = 2;

	private void readIntentExtras(){

		Intent intent = getIntent();
		networkTip = intent.getBooleanExtra("networkTip", false);
		// The extra is cast to NotifyInfo without a type check, so the sender must put a
		// NotifyInfo under this key.
		Serializable mesObject = intent.getSerializableExtra("mesObject");
		if (mesObject != null)
			notifyInfo = (NotifyInfo) mesObject;
		enterFrom = intent.getStringExtra("enterFrom");
	}

	private void enterNextPage() {
		// One-click mode skips the login screen. It goes to main and leaves a check_one_click
		// marker in the application cache.
		if (Global.loginMode == LOGIN_MODE_ONE_CLICK) {
			KKCommonApplication.getInstance().putCache("check_one_click", 1);
			goToMainActivity();
		} else {
			goToLogin();
		}
	}

	/**
	 * 申请权限成功回调
	 */
	final void initAndLoad() {
		// Application init runs only once per process; a later Loading instance sees isInitialized
		// and skips it.
		if (!((MeshowApp) getApplication()).isInitialized()) {
			((MeshowApp) getApplication()).init(getApplication());
		}

		// The shortcut is added at most once, because the created flag is stored right after.
		if (MeshowSetting.getInstance().isShortcutEnabled() && !MeshowSetting.getInstance().isShortcutCreated()) {
			ShortcutUtil.addShortcut(this, Loading.class);
			MeshowSetting.getInstance().setShortcutCreated(true);
		}
		readIntentExtras();

		// Timers by splash type: none and video wait 1600 ms (no video player is started here),
		// and picture waits 3000 ms.
		int splashType = getSplashType();
		if (splashType == SPLASH_TYPE_NONE || splashType == SPLASH_TYPE_VIDEO) {
			handler.sendEmptyMessageDelayed(HANDLER_GOTO_MAINACTIVITY, 1600);
		} else if (splashType == SPLASH_TYPE_PIC) {
			handler.sendEmptyMessageDelayed(HANDLER_GOTO_MAINACTIVITY, 3000);
		}

		// 渠道定制视图
		if(!TextUtils.equals(CommonSetting.getInstance().getDefaultCode(), ChannelEnum.NONE.channelId)) {
			ChannelEnum channel = ChannelEnum.fromChannelId(CommonSetting.getInstance().getSourceCode());

			if(Util.isChannelViewEnabled(channel.channelId)){
				if(channel.viewBuilder!=null){
					channel.viewBuilder.buildView(this);
				}
			}
		}

		// autoLogin queues the login requests and locate() starts the city lookup. Their results
		// arrive later, while the splash timer above is already running.
		autoLogin();
		locate();
		StatService.getInstance().setClosed(false);

		// With no network, only a toast is shown. The splash timer is already queued, so the
		// handover still happens.
		if (Util.getNetworkType(Loading.this) == 0) {
			Util.showToast(this, com.galmeto.kkpush.R.string.kk_error_no_network);
		} else {
			if (ReleaseConfig.isDebug) {
				logBuildInfo();
			}
			HttpTaskManager.getInstance().addTask(new GetMiddleIconReq(this, resultParser -> {
				if (resultParser.isSuccess()) {
					MeshowSetting.getInstance().setMiddleIcon(resultParser.getValue().getMiddleIcon().icon);
					MeshowSetting.getInstance().setMiddleIconUrl(resultParser.getValue().getMiddleIcon().url);
					MeshowSetting.getInstance().setMiddleIconTitle(resultParser.getValue().getMiddleIcon().title);
				}
			}));

			// Only values above 2 are reset: 3 or 7 become 0, while 0, 1 and 2 are stored
			// unchanged.
			int value = AppConfig.getInstance().getConfig().getVideoGuideMode();
			if (value > 2) {
				value = 0;
			}
			MeshowSetting.getInstance().setVideoGuideMode(value);
		}
	}

	/**
	 * Resolves the device's last known location (when the app may read it) to the user's province
	 * and city, which the city lists ask for; without one they list all rooms.
	 */
	private void locate() {
		// Without coarse location permission, nothing is asked and no location info is set.
		if (!KKPermissions.isGranted(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) {
			return;
		}
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = null;
		// Keeps the newest fix across all enabled providers. If one provider's last fix has time
		// 1000 and another's has 2000, the second is used. Providers with no fix are skipped.
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
		}
		if (location == null) {
			return;
		}
		new BaiduApiUtil().requestCityInfo(location.getLatitude(), location.getLongitude(),
				new BaiduApiUtil.OnCityInfoGotListener() {
					@Override
					public void onCityInfoGot(BaiduApiUtil.BaiduCityInfo info) {
						// A city name that Util cannot map still records the zone code, with 0 as
						// the city zone code.
						Util.KKCityInfo city = Util.getCityInfo(info.city);
						KKCommonApplication.getInstance().locationInfo = new LocationInfo(
								info.getZoneCode(), city == null ? 0 : city.zoneCode);
					}

					@Override
					public void onError(String msg) {
						Log.warn("Loading", "no city for the location: " + msg);
					}
				});
	}

	/**
	 * The intent customiser runs before the login screen starts. When showGuide was set by
	 * autoLogin, the login screen is told not to allow skipping. This activity then finishes.
	 */
	private void goToLogin() {
		UserLogin.start(this, intent -> {
			intent.putExtra(UserLogin.EXTRA_FROM, Loading.class.getSimpleName());
			if (showGuide) {
				intent.putExtra(UserLogin.EXTRA_ALLOW_SKIP, false);
			}
		});

		finish();
	}

	/**
	 * Runs only in debug builds and with a network. It only writes device build fields to the
	 * debug log.
	 */
	private void logBuildInfo() {
		Log.debug("build", "BOARD:" + Build.BOARD);
		Log.debug("build", "BOOTLOADER:" + Build.BOOTLOADER);
		Log.debug("build", "BRAND:" + Build.BRAND);
		Log.debug("build", "CPU_ABI:" + Build.CPU_ABI);
		Log.debug("build", "CPU_ABI2:" + Build.CPU_ABI2);
		Log.debug("build", "DEVICE:" + Build.DEVICE);
		Log.debug("build", "DISPLAY:" + Build.DISPLAY);
		Log.debug("build", "FINGERPRINT:" + Build.FINGERPRINT);
		Log.debug("build", "HARDWARE:" + Build.HARDWARE);
		Log.debug("build", "HOST:" + Build.HOST);
		Log.debug("build", "ID:" + Build.ID);
		Log.debug("build", "MANUFACTURER:" + Build.MANUFACTURER);
		Log.debug("build", "MODEL:" + Build.MODEL);
		Log.debug("build", "PRODUCT:" + Build.PRODUCT);
		Log.debug("build", "RADIO:" + Build.RADIO);
		Log.debug("build", "TAGS:" + Build.TAGS);
		Log.debug("build", "TIME:" + Build.TIME);
		Log.debug("build", "TYPE:" + Build.TYPE);
		Log.debug("build", "UNKNOWN:unknown");
		Log.debug("build", "USER:" + Build.USER);

		Log.debug("build", "VERSION.CODENAME:" + Build.VERSION.CODENAME);
		Log.debug("build", "VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL);
		Log.debug("build", "VERSION.RELEASE:" + Build.VERSION.RELEASE);
		Log.debug("build", "VERSION.SDK:" + Build.VERSION.SDK);
		Log.debug("build", "VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
	}

	/**
	 * 检查存储权限
     */
	private void checkStoragePermissionAgain(){
		requestStoragePermission();
	}

	/**
	 * 申请存储权限
	 */
	private void requestStoragePermission() {
		// The storage answer only chooses external or internal file storage. Every path, whether
		// granted, cancelled or denied, moves on to the phone-state step.
		boolean granted = KKPermissions.isGranted(this, Permission.Group.STORAGE);
		FileUtils.setUseExternalStorage(granted);
		if (granted) {
			// Event arguments follow one pattern. The last value is the step: 1 agreement, 2
			// storage, 3 phone state. The third value is the outcome: 0 already granted, 1 asking,
			// 2 cancelled, 3 continue.
			MeshowUtilActionEvent.sendEvent("1", "1000", "0", "2");
			requestPhoneStatePermission();
			return;
		} else {
			MeshowUtilActionEvent.sendEvent("1", "1000", "1", "2");
		}
		new KKDialog.Builder(this).setNoTitle().setMessage(com.galmeto.kkregion2.R.string.kk_permision_storage_hint)
				.setNegativeButton(R.string.kk_cancel, dialog -> {
					FileUtils.setUseExternalStorage(false);
					requestPhoneStatePermission();
					MeshowUtilActionEvent.sendEvent("1", "1000", "2", "2");

				}).setPositiveButton(R.string.kk_continue, dialog -> {
			MeshowUtilActionEvent.sendEvent("1", "1000", "3", "2");
			KKPermissions.with(this).setOptions(true, true).permission(Permission.Group.STORAGE)
					.request(new OnPermission() {
						@Override
						public void hasPermission(List<String> list, boolean b) {
							Log.info(TAG, "hasPermission granted = "+list+" isAll = "+b);
							// A full grant moves on to the phone-state step here; a denial moves on
							// from noPermission.
							if (b) {
								requestPhoneStatePermission();
							}
							FileUtils.setUseExternalStorage(b);
						}

						@Override
						public void noPermission(List<String> list) {
							FileUtils.setUseExternalStorage(false);
							requestPhoneStatePermission();
						}
					});

		}).create().show();
	}

	/**
	 * 申请手机状态权限
	 */
	final void requestPhoneStatePermission(){

		// Phone-state access is required. Only a grant reaches initAndLoad, while cancelling the
		// dialog or denying the permission finishes the activity.
		if (KKPermissions.isGranted(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
			MeshowUtilActionEvent.sendEvent("1", "1000", "0", "3");
			initAndLoad();
			return;
		} else {
			MeshowUtilActionEvent.sendEvent("1", "1000", "1", "3");
		}
		new KKDialog.Builder(this).setNoTitle().setMessage(com.galmeto.kkregion2.R.string.kk_permision_phone_state_hint)
				.setNegativeButton(R.string.kk_cancel, dialog -> {
					MeshowUtilActionEvent.sendEvent("1", "1000", "2", "3");
					finish();
				}).setPositiveButton(R.string.kk_continue, dialog -> {
			MeshowUtilActionEvent.sendEvent("1", "1000", "3", "3");
			KKPermissions.with(this).setOptions(true, true).permission("android.permission.READ_PHONE_STATE")
					.request(new OnPermission() {
						@Override
						public void hasPermission(List<String> list, boolean b) {
							Log.info(TAG, "hasPermission granted = "+list+" isAll = "+b);
							if (b) {
								initAndLoad();
							}
						}

						@Override
						public void noPermission(List<String> list) {
							finish();
						}
					});

		}).create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.info(TAG, ">>123=== onCreate start MainActivity.isLaunched = "+MainActivity.isLaunched+", Loading.isLaunched = "+launched);

		super.onCreate(savedInstanceState);
		// A second Loading started while MainActivity or another Loading is up skips all setup and
		// finishes at once. Its ownsLaunch stays false.
		if(!MainActivity.isLaunched && !launched) {// 未启动过
            // The screen parameter is measured only while it is still 0, so it is computed once
            // per process.
            if(Global.screenParam == 0) {
                Global.screenParam = Util.getScreenParam(this);
            }
			launched = true;
			ownsLaunch = true;
			// Registering here, before any request is queued, lets onResponse receive the login
			// and guest-user results sent from initAndLoad.
			dumpId = HttpMessageDump.getInstance().register(this);
	        Log.info(TAG, ">>123=== onCreate >>>>>>>>>>>>>>Loading<<<<<<<<<<<<<<<<");
	        setContentView(com.galmeto.kkregion2.R.layout.kk_loading);

	        RelativeLayout mkLoadingbg =(RelativeLayout) findViewById(com.galmeto.kkregion2.R.id.loading_bg);

	    	skipView=findViewById(com.galmeto.kkregion2.R.id.skip);
			skipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MeshowUtilActionEvent.sendClickEvent("1", "102");
					// Skip removes the pending timer before posting the message now, so the
					// handover is not run a second time when the timer fires.
					handler.removeMessages(HANDLER_GOTO_MAINACTIVITY);
					handler.sendEmptyMessage(HANDLER_GOTO_MAINACTIVITY);
				}
			});

	    	ImageView loadingImageImageView=(ImageView) findViewById(com.galmeto.kkregion2.R.id.loadingimage);

	    	View jumpBtnLayout = findViewById(com.galmeto.kkregion2.R.id.jump_btn_layout);
	    	TextView jumpBtn = (TextView)findViewById(com.galmeto.kkregion2.R.id.jump_btn);
	    	final View bottomCover = findViewById(com.galmeto.kkregion2.R.id.bottom_cover);

			backImageRoot = findViewById(com.galmeto.kkregion2.R.id.backimage_root);
			ImageView backimagesplash= (ImageView) findViewById(com.galmeto.kkregion2.R.id.backimagesplash);

			// Everything else is deferred to the agreement callbacks. No timer or request starts
			// until the agreement and permission chain reaches initAndLoad.
			showAgreementDialog();

			// Reports the device brand and whether the screen has a notch, as 1 or 0.
			MeshowUtilActionEvent.sendEvent("1", "103", Build.BRAND, "" + (Util.hasNotch(this) ? 1 : 0));
			return;
		}
		finish();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.debug("hsw" , "Loading destroy");
		// Clearing the flag only when this instance set it keeps a finished duplicate from
		// reopening the guard for the live launch.
		if (ownsLaunch) {
			launched = false;
		}
		if (agreementDialog != null) {
			agreementDialog.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (ownsLaunch) {
			UpdateManager.getInstance().release();
		}
		if (handler != null) {
			// Removing every pending message cancels the splash timers, so no navigation fires
			// after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (dumpId != null) {
			HttpMessageDump.getInstance().unregister(dumpId);
			dumpId = null;
		}
		if (backImageRoot != null) {
			backImageRoot.setVisibility(View.GONE);
		}
		if (player != null) {
			player.release();
			player = null;

		}
		// A bitmap that is already recycled is not recycled again. The field is dropped either
		// way.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
		backImageRoot = null;
		FixAndroidBugUtil.fixOnDestroy();
	}

	@Override
	protected void onPause() {
		if (player != null) {
			player.pause();
		}
		super.onPause();
        // Flushes queued statistics each time the screen pauses.
        StatService.getInstance().sendDataByNow();
	}

	@Override
	protected void onResume() {
        Log.info(TAG, ">>123=== onResume >>>>>>>>>>>>>>Loading<<<<<<<<<<<<<<<<");
        // Marks the launch screen as the current page and clears the application's launch flag on
        // every resume.
        BaseActivityCallback.currentPage = "1";
		if (player != null) {
			player.resume();
		}
		KKCommonApplication.getInstance().launchFlag = false;
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResponse(Parser parser) throws Exception {
		switch (parser.getMsgType()) {
			case 40000002:
			case 40000021:
			case 40000022:{
				// The first three message types share one path that reads the login error code.
				// Video guide news loads only when a kk-qa config value exists.
				if (null != ConfigMapDatabase.getInstance().getValue("kk-qa")) {
					VideoGuideManager.loadNews();
				}

				long retVal=parser.getErrorCode();

				AppMsgParser appMsgParser = (AppMsgParser) parser;
				//检查异地登录
				if (402101 == retVal && Util.canShowDialog(this)) {

					abnormalLoginParam param = (abnormalLoginParam) appMsgParser.getObjectParam();
					MeshowUtil.showAbnormalLoginDialog(this, param, REQUEST_ABNORMAL_LOGIN);
					handler.removeMessages(HANDLER_GOTO_MAINACTIVITY);
					return;
				}

				if(retVal == 0) {

					// On success, the finish-task request is sent only when the config flag is 1.
					// Applying-live state is refreshed, and the family info request is queued; the
					// 10008006 case below stores a UserFamilyInfo result.
					if (AppConfig.getInstance().getConfig().getFinishTaskFlag() == 1) {
						HttpTaskManager.getInstance().addTask(new FinishTaskReq(this, 10000027L));
					}

					ApplyLiveHelper.getInstance().refresh();
					HttpTaskManager.getInstance().addTask(new GetUserFamilyInfoReq());

					// While a splash timer is pending, a successful login does not cut the splash
					// short. With no timer pending and no player, the handover happens at once.
					if (player == null && !handler.hasMessages(HANDLER_GOTO_MAINACTIVITY)) {
						handler.sendEmptyMessage(HANDLER_GOTO_MAINACTIVITY);
					}

					// 获取青少年模式状态
					checkTeenagerMode();
				}

				// The login record is saved, or the blacklist dialog shown, only while recording
				// is not disabled.
				if (!MeshowSetting.getInstance().isLoginRecordDisabled()) {
					if (0 == retVal) {
						UserLoginDBHelper.getInstance().saveRecord(null, MeshowSetting.getInstance().getToken(), 0 , 4);
					} else if (1130110L == retVal) {
						Log.debug(TAG, " ==1122 LOGIN_PHONENUM_BLACK ");
						// Both timers are removed, so the user must acknowledge the error dialog
						// before leaving. Acknowledging goes to the next page and then clears the
						// stored login.
						handler.removeMessages(HANDLER_SPLASH_DELAY);
						handler.removeMessages(HANDLER_GOTO_MAINACTIVITY);
						new KKDialog.Builder(this).setMessage(ErrorCode.getErrorMessage(retVal))
								.setPositiveButton(R.string.kk_s_i_know, dialog -> {
									enterNextPage();
									MeshowSetting.getInstance().clearLogin();
								}).setSingleButton().create().show();
					}
				}
			}
			break;
			case 40000016: {
				MobileGuestUser data = ((ObjectValueParser<MobileGuestUser>) parser).getValue();
				// Only a returned user with a positive id is acted on. Device info is sent at most
				// once, and then the guest login request is queued.
				if (data != null && data.userId > 0) {

					Log.info(TAG, "get userId =" + data.userId);

					if (!MeshowSetting.getInstance().isDeviceInfoSent()) {
						Log.info(TAG, "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
						HttpTaskManager.getInstance().addTask(new SendDeviceInfoReq(DeviceInfo.getInstance()));
					}

					Log.info(TAG, "GuestLogin (Loading) onResponse");
					HttpTaskManager.getInstance().addTask(new SendGuestLoginReq()); // 调用guestLogin
                    KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                    // The client id is sent only if a KKService is registered with the router.
                    if(kkService != null){
                    	kkService.sendClientId(CommonSetting.getInstance().getClientId());
					}
					// The area is overwritten only when it is not fixed and differs from the
					// stored value. The city is stored every time.
					if (!MeshowSetting.getInstance().isAreaFixed() && data.area != MeshowSetting.getInstance().getArea()) {
						MeshowSetting.getInstance().setArea(data.area);
					}
					MeshowSetting.getInstance().setCity(data.city);
				}
			}
			break;
			case 10008006:
				if (parser.isSuccess()) {
					UserFamilyInfo familyInfo = ((ObjectValueParser<UserFamilyInfo>) parser).getValue();
					if (familyInfo != null) {
						MeshowSetting.getInstance().setFamilyMemberState(familyInfo.memberState);
						// The member grade is stored only when the member state just saved is 3.
						if (MeshowSetting.getInstance().getFamilyMemberState() == 3) {
							MeshowSetting.getInstance().setFamilyMemberGrade(familyInfo.memberGrade);
						}
						int familyId = familyInfo.familyId;
						MeshowSetting.getInstance().setFamilyId(familyId);
						MeshowSetting.getInstance().setFamilyName(familyInfo.familyName);

					}
				}
				break;
		}
	}

	public int getSplashType() {
		// Resolution order: disabled config gives NONE. A video node with a cached file gives
		// VIDEO. A video node without a cached file is replaced by the fallback node. A picture
		// node with a non-empty URL gives PIC. Anything else gives NONE, including a fallback that
		// is itself a video.
		if (MeshowSetting.getInstance().getSplashConfig().splashDisabled) {
			return SPLASH_TYPE_NONE;
		}
		SplashManager.SplashNode splashNode = MeshowSetting.getInstance().getSplashConfig().getCurrentSplash();
		if (splashNode == null) {
			return SPLASH_TYPE_NONE;
		} else if (splashNode.type == SPLASH_TYPE_VIDEO) {
			if (!TextUtils.isEmpty(new FileCacheManager().getCachePath(splashNode.splashUrl))) {
				Log.debug("hsw", "play video");
				return SPLASH_TYPE_VIDEO;
			} else {
				splashNode = MeshowSetting.getInstance().getSplashConfig().getFallbackSplash();
				if (splashNode == null) {
					return SPLASH_TYPE_NONE;
				}
			}
		}
		if (splashNode.type == SPLASH_TYPE_PIC) {
			if (!TextUtils.isEmpty(splashNode.splashUrl)) {
				return SPLASH_TYPE_PIC;
			}

		}
		return SPLASH_TYPE_NONE;
	}


	private void goToMainActivity() {
		// Clears the splash-showing flag and marks a visitor as having entered before MainActivity
		// starts.
		MeshowSetting.getInstance().setSplashShowing(false);
		if (MeshowSetting.getInstance().isVisitor()) {
			MeshowSetting.getInstance().setGuestEntered(true);
		}
		Intent intent = new Intent(Loading.this, MainActivity.class);
		// The notification, network tip and entry source travel together and are sent only when a
		// notification came in.
		if (notifyInfo != null) {
			intent.putExtra("mesObject", notifyInfo);
			intent.putExtra("networkTip", networkTip);
			if (enterFrom != null) {
				intent.putExtra("enterFrom", enterFrom);
			}
		}
		intent.putExtra("from", Loading.class.getSimpleName());
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed(){
		// 启动页屏蔽返回键
	}

	/**
	 * 显示服务协议对话框
	 */
	private void showAgreementDialog() {
		// The first callback runs when the user declines a second time: it exits the app and
		// closes this screen. The second runs on agreement and starts the permission chain.
		agreementDialog = new ServerAgreementDialog(this,
				dialog -> {
					//用户二次确认不同意
					FixAndroidBugUtil.fixOnExit();
					KKCommonApplication.getInstance().exitApp();
					finish();
				}, dialog -> {
					//用户同意
					checkStoragePermissionAgain();
				});
		// showIfNeeded returning true means the dialog is on screen and the chain waits for its
		// callbacks. Returning false means the user agreed earlier, so the chain starts now.
		if(agreementDialog.showIfNeeded()){
			MeshowUtilActionEvent.sendEvent("1", "1000", "1", "1");
		} else {
			MeshowUtilActionEvent.sendEvent("1", "1000", "0", "1");
			//用户同意过
			checkStoragePermissionAgain();
		}
	}

	/**
	 * 执行自动登录
	 */
	private void autoLogin() {
		// Auto-login is flagged before any request is queued.
		MeshowSetting.getInstance().setAutoLogin(true);

		// A stored guest-user config value means a guest account already exists. In that case only
		// the guest login is sent. Otherwise a guest user is fetched first, and its 40000016
		// response sends the guest login.
		boolean guestLogin = !TextUtils.isEmpty(ConfigMapDatabase.getInstance().getValue(KKDefine.ConfigKey.GUEST_USER));

		boolean hasMobileGuestUser = MeshowSetting.getInstance().isVisitor();
		if (hasMobileGuestUser) {
			if (guestLogin) {
				HttpTaskManager.getInstance().addTask(new SendGuestLoginReq());
			} else {
				HttpTaskManager.getInstance().addTask(new GetMobileGuestUserReq());
				if (null == ConfigMapDatabase.getInstance().getValue("new_user_guide_page")) {
					showGuide = true;
				}
			}
		}

		if(hasMobileGuestUser) {
			if(!TeenagerManager.isTeenagerMode()){
				enterTeenagerMode();
			}
		} else {
			// A logged-in user signs in through the stored open platform when one is set (not -1).
			// Otherwise the stored token is used.
			if (MeshowSetting.getInstance().getOpenPlatform() != -1) {

				LoginManager.getInstance().openPlatformLogin(MeshowSetting.getInstance().getOpenPlatform(), MeshowSetting.getInstance().getOpenPlatformUid(),
						MeshowSetting.getInstance().getOpenPlatformToken(), MeshowSetting.getInstance().getOpenPlatformExtra());
				Log.info(TAG, "openPlatformLogin");

			} else {
				LoginManager.getInstance().safeLogin(MeshowSetting.getInstance().getToken());
				Log.info(TAG, "SAFE_LOGIN");
			}
		}

	}

	/**
	 * 检查是否开启青少年模式
	 */
	@SuppressWarnings("unchecked")
	public void checkTeenagerMode(){
		// The teenager-mode status is fetched after a successful login. enterTeenagerMode is
		// called only when the request succeeds and the returned info has isEnable false.
		HttpTaskManager.getInstance().addTask(new GetUserTeenagerModeInfoReq(parser -> {
			if(parser.isSuccess()){
				UserTeenagerModeInfo userTeenagerModeInfo = ((ObjectValueParser<UserTeenagerModeInfo>) parser).getValue();
				if (userTeenagerModeInfo != null && !userTeenagerModeInfo.isEnable) {
					enterTeenagerMode();
				}
			}
		}, false));
	}

	private int enterTeenagerMode(){
		return 0;
	}
}
