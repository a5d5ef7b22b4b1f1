/*
 * Robolectric tests of the Loading launch screen against the stub server. They cover the agreement
 * dialog, fetching and storing a new guest, logging a stored guest in, the login screen's error
 * toasts, a blacklisted user's dialog, and the launch view's visibility for each channel config.
 * setUp runs before each test to start the server, clear the static launch flags and grant
 * permissions. Most tests go through launch, which may click "Agree" and then calls handedOver;
 * handedOver alternates real sleeps with advancing the main looper until the next screen's intent
 * appears. Dialog buttons are found by their text by walking view trees.
 */
package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Before
	public void setUp() {
		StubServer.start();
		// Both flags are static and outlive a test in the same JVM; clearing them makes each test
		// start as a fresh launch.
		Loading.launched = false;
		MainActivity.isLaunched = false;
		// Granting these permissions and mounting external storage lets Loading run without asking
		// for anything.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void newGuestIsFetchedAndHandedToLogin() throws Exception {
		Intent next = launch(true);
		assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
		// The default is true, so the assertion fails both when the extra is missing and when it
		// is true.
		assertFalse(next.getBooleanExtra(UserLogin.EXTRA_ALLOW_SKIP, true));
		// The guest is stored as JSON under GUEST_USER. Its userId must belong to a guest on the
		// server, and that guest's token must be the one saved in the settings.
		JSONObject guest = new JSONObject(ConfigMapDatabase.getInstance().getValue(KKDefine.ConfigKey.GUEST_USER));
		CoreApi.User user = CoreApi.getUser(guest.getLong("userId"));
		assertTrue(user.isGuest());
		assertEquals(user.token, MeshowSetting.getInstance().getToken());
	}

	@Test
	public void loginScreenTellsAnUnknownPhoneAndAWrongPasswordAndLetsTheRightOneIn() throws Exception {
		UserLogin login = Robolectric.buildActivity(UserLogin.class, launch(true)).setup().get();
		EditText phone = login.findViewById(R.id.login_phone);
		EditText password = login.findViewById(R.id.login_password);
		String[][] tries = {{"13899999999", "lily123", "There is no such account"}, {"13800000001", "lily", "Wrong password"}};
		for (String[] attempt : tries) {
			phone.setText(attempt[0]);
			password.setText(attempt[1]);
			login.findViewById(R.id.login_btn).performClick();
			MainTestSupport.waitFor(() -> attempt[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		password.setText("lily123");
		login.findViewById(R.id.login_btn).performClick();
		MainTestSupport.waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedGuestLogsInAndGoesToMain() throws Exception {
		// The first launch stores a guest and accepts the agreement. The second launch runs
		// without clicking Agree and must go straight to MainActivity with a new token.
		launch(true);
		String firstToken = MeshowSetting.getInstance().getToken();
		Intent next = launch(false);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Loading.class.getSimpleName(), next.getStringExtra("from"));
		assertNotNull(MeshowSetting.getInstance().getToken());
		assertFalse(firstToken.equals(MeshowSetting.getInstance().getToken()));
	}

	@Test
	public void decliningTheAgreementFinishes() {
		ActivityController<Loading> controller = Robolectric.buildActivity(Loading.class).setup();
		// Disagree brings a second dialog whose Exit button finishes Loading without starting any
		// screen.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Disagree");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit");
		assertTrue(controller.get().isFinishing());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.pause().stop().destroy();
	}

	@Test
	public void blacklistedLoginShowsItsDialog() throws Exception {
		// A user is logged in from the start so Loading finds a stored user, his phone is then
		// blacklisted, and the flags set by that login are cleared again.
		MainTestSupport.loginFromStart(10000009);
		CoreApi.blacklist(CoreApi.getUser(10000009).phone);
		Loading.launched = false;
		MainActivity.isLaunched = false;
		MeshowSetting setting = MeshowSetting.getInstance();
		ActivityController<Loading> controller = Robolectric.buildActivity(Loading.class).setup();
		Loading loading = controller.get();
		String message = ErrorCode.getErrorMessage(ErrorCode.LOGIN_BLACKLISTED);
		// Polls up to 100 times at 50 ms each, about 5 s, until the latest dialog shows the
		// blacklist message; if it never shows, the loop simply ends and the assertions below
		// decide.
		for (int i = 0; i < 100 && !hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message); i++) {
			run(50);
		}
		// Another 2 s of running shows that Loading does not hand over on its own while the dialog
		// is up.
		run(2000);
		assertNull(shadowOf(loading).getNextStartedActivity());
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "I see");
		assertEquals(UserLogin.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isVisitor());
		controller.pause().stop().destroy();
	}

	@Test
	public void theChannelsOwnLaunchViewShowsUnlessTheConfigNamesItATestChannel() throws Exception {
		// the app's channel (211) puts its icon on the launch screen
		ActivityController<Loading> first = Robolectric.buildActivity(Loading.class).setup();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
		assertEquals(View.VISIBLE, first.get().findViewById(R.id.ad).getVisibility());
		handedOver(first.get());
		first.pause().stop().destroy();
		// the server's config, kept by the first start, names the channel a test channel
		java.io.File kept = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "meshow_config.txt");
		MainTestSupport.waitFor(kept::exists);
		JSONObject config = new JSONObject(new String(java.nio.file.Files.readAllBytes(kept.toPath()), "UTF-8"));
		// Adds "yl_test_channel" with "211" to the kept config and saves it through AppConfig, so
		// the second start hides the launch view.
		AppConfig.getInstance().saveConfig(RuntimeEnvironment.getApplication(), config.put("yl_test_channel", new org.json.JSONArray().put("211")).toString());
		Loading.launched = false;
		ActivityController<Loading> second = Robolectric.buildActivity(Loading.class).setup();
		assertEquals(View.GONE, second.get().findViewById(R.id.ad).getVisibility());
		handedOver(second.get());
		second.pause().stop().destroy();
	}

	/** Runs Loading until it hands over; agrees to the agreement when it is asked for. */
	private static Intent launch(boolean agree) throws Exception {
		ActivityController<Loading> controller = Robolectric.buildActivity(Loading.class).setup();
		Loading loading = controller.get();
		if (agree) {
			click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
		}
		Intent next = handedOver(loading);
		controller.pause().stop().destroy();
		return next;
	}

	/** The screen the loading hands over to, waited for. */
	private static Intent handedOver(Loading loading) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about 5 s of both real and looper time, before assertNotNull
		// fails.
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			run(50);
			next = shadowOf(loading).getNextStartedActivity();
		}
		assertNotNull(next);
		return next;
	}

	private static void run(long millis) throws InterruptedException {
		// The real sleep lets background threads such as the server's replies make progress, then
		// idleFor advances the main looper's clock by the same amount and runs any tasks that have
		// come due.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Depth-first search that returns true at the first TextView whose text matches exactly.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike hasText, the search does not stop at the first match, so every TextView with that
	 * text in the tree is clicked.
	 */
	private static void click(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			view.performClick();
			return;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
