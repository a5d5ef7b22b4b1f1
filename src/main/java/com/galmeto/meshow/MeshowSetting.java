package com.galmeto.meshow;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.MeshowAppConfig;
import com.galmeto.kkcommon.cfg.SplashManager;
import com.galmeto.statistics.StatService;

/**
 * The app's settings: those of the common layer (it is a CommonSetting, on the same preferences)
 * and the app's own: the open-platform login, area and city, family, middle icon, shortcut and
 * start-up state.
 */
public class MeshowSetting extends CommonSetting {

	private static MeshowSetting instance;

	public static MeshowSetting getInstance() {
		if (instance == null) {
			instance = new MeshowSetting();
		}
		return instance;
	}

	/** Forgets the login: the user is a visitor again, and user 0 for the statistics. */
	public void clearLogin() {
		StatService.getInstance().setUserId(0);
		prefs().edit().remove("userId").remove("token").remove("nickname").remove("money")
				.remove("openPlatform").remove("openPlatformUid").remove("openPlatformToken")
				.remove("openPlatformExtra").putBoolean("visitor", true).apply();
	}

	/** The open platform (e.g. WeChat) the user logged in with, -1 for none. */
	public int getOpenPlatform() {
		return prefs().getInt("openPlatform", -1);
	}

	public String getOpenPlatformUid() {
		return prefs().getString("openPlatformUid", null);
	}

	public String getOpenPlatformToken() {
		return prefs().getString("openPlatformToken", null);
	}

	public String getOpenPlatformExtra() {
		return prefs().getString("openPlatformExtra", null);
	}

	public void setAutoLogin(boolean autoLogin) {
		prefs().edit().putBoolean("autoLogin", autoLogin).apply();
	}

	/** The user turned off the date rooms' heart pop (choosing a guest). */
	public boolean isHeartPopDisabled() {
		return prefs().getBoolean("heartPopDisabled", false);
	}

	public boolean isLoginRecordDisabled() {
		return prefs().getBoolean("loginRecordDisabled", false);
	}

	public boolean isDeviceInfoSent() {
		return prefs().getBoolean("deviceInfoSent", false);
	}

	public void setDeviceInfoSent(boolean sent) {
		prefs().edit().putBoolean("deviceInfoSent", sent).apply();
	}

	/** True when the user chose the area, so the server's one does not replace it. */
	public boolean isAreaFixed() {
		return prefs().getBoolean("areaFixed", false);
	}

	public int getArea() {
		return prefs().getInt("area", 0);
	}

	public void setArea(int area) {
		prefs().edit().putInt("area", area).apply();
	}

	public void setCity(int city) {
		prefs().edit().putInt("city", city).apply();
	}

	public int getFamilyMemberState() {
		return prefs().getInt("familyMemberState", 0);
	}

	public void setFamilyMemberState(int state) {
		prefs().edit().putInt("familyMemberState", state).apply();
	}

	public void setFamilyMemberGrade(int grade) {
		prefs().edit().putInt("familyMemberGrade", grade).apply();
	}

	public void setFamilyId(int familyId) {
		prefs().edit().putInt("familyId", familyId).apply();
	}

	public void setFamilyName(String familyName) {
		prefs().edit().putString("familyName", familyName).apply();
	}

	public void setMiddleIcon(String icon) {
		prefs().edit().putString("middleIcon", icon).apply();
	}

	public void setMiddleIconUrl(String url) {
		prefs().edit().putString("middleIconUrl", url).apply();
	}

	public void setMiddleIconTitle(String title) {
		prefs().edit().putString("middleIconTitle", title).apply();
	}

	public void setVideoGuideMode(int mode) {
		prefs().edit().putInt("videoGuideMode", mode).apply();
	}

	public boolean isShortcutEnabled() {
		return prefs().getBoolean("shortcutEnabled", true);
	}

	public boolean isShortcutCreated() {
		return prefs().getBoolean("shortcutCreated", false);
	}

	public void setShortcutCreated(boolean created) {
		prefs().edit().putBoolean("shortcutCreated", created).apply();
	}

	/** The config's splashes; an empty list while the config has none. */
	public SplashManager getSplashConfig() {
		MeshowAppConfig config = AppConfig.getInstance().getConfig();
		SplashManager splash = config.getSplashManager();
		if (splash == null) {
			splash = new SplashManager(null);
		}
		splash.splashDisabled = !config.isSplashEnabled();
		return splash;
	}

	public void setSplashShowing(boolean showing) {
		prefs().edit().putBoolean("splashShowing", showing).apply();
	}

	/** A visitor who went on to the main screen. */
	public void setGuestEntered(boolean entered) {
		prefs().edit().putBoolean("guestEntered", entered).apply();
	}
	public boolean isEmoAnimOn() {
		return prefs().getBoolean("emoAnim", true);
	}

	public void setEmoAnimOn(boolean on) {
		prefs().edit().putBoolean("emoAnim", on).apply();
	}

	public boolean isFlowAnimOn() {
		return prefs().getBoolean("flowAnim", true);
	}

	public void setFlowAnimOn(boolean on) {
		prefs().edit().putBoolean("flowAnim", on).apply();
	}

	/** Whether the user hides the rooms' gift messages. */
	public boolean isGiftFilterOn() {
		return prefs().getBoolean("giftFilter", false);
	}

	public void setGiftFilterOn(boolean on) {
		prefs().edit().putBoolean("giftFilter", on).apply();
	}

	/** The user's system-message filter: 0 off, 1 on, 2 on for some messages only. */
	public int getMsgFilterLevel() {
		return prefs().getInt("msgFilterLevel", 0);
	}

	public void setMsgFilterLevel(int level) {
		prefs().edit().putInt("msgFilterLevel", level).apply();
	}

	/** Whether the rooms are still to offer the first-payment window (cleared once shown). */
	public void setShowFirstPayment(boolean show) {
		prefs().edit().putBoolean("showFirstPayment", show).apply();
	}

	/** Whether the user turned the rooms' message filter on. */
	public boolean isMsgFilterOn() {
		return prefs().getBoolean("msgFilterOn", false);
	}

	public void setMsgFilterOn(boolean on) {
		prefs().edit().putBoolean("msgFilterOn", on).apply();
	}

	/** When the user last set a filter (ms); the choice holds for the config's days after it. */
	public long getMsgFilterTime() {
		return prefs().getLong("msgFilterTime", 0);
	}

	public void setMsgFilterTime(long time) {
		prefs().edit().putLong("msgFilterTime", time).apply();
	}

	public boolean isBigEventOn() {
		return prefs().getBoolean("bigEvent", true);
	}

	public void setBigEventOn(boolean on) {
		prefs().edit().putBoolean("bigEvent", on).apply();
	}

	/** Whether the user's province is known from the device's location. */
	public boolean isLocated() {
		return getLocatedProvince() > 0;
	}

	public int getLocatedProvince() {
		return prefs().getInt("locatedProvince", 0);
	}

	public void setLocatedProvince(int province) {
		prefs().edit().putInt("locatedProvince", province).apply();
	}

	/** True while no user (not even a guest) is logged in. */
	public boolean needLogin() {
		return getUserId() <= 0 || getToken() == null;
	}

	/** True until the report rules have been shown once. */
	public boolean isShowReportRule() {
		return prefs().getBoolean("showReportRule", true);
	}

	public void setShowReportRule(boolean show) {
		prefs().edit().putBoolean("showReportRule", show).apply();
	}
	public String getAvatarUrl() {
		return getUserProfile() == null ? null : getUserProfile().getPortraitUrl();
	}

	/** Whether the user may go invisible in rooms (a noble right). */
	public boolean isStealthAllowed() {
		return prefs().getBoolean("stealthAllowed", false);
	}

	public void setStealthAllowed(boolean allowed) {
		prefs().edit().putBoolean("stealthAllowed", allowed).apply();
	}

	/** Whether the user is invisible in rooms. */
	public boolean isStealth() {
		return prefs().getBoolean("stealth", false);
	}

	public void setStealth(boolean stealth) {
		prefs().edit().putBoolean("stealth", stealth).apply();
	}

	/** True until the tip shown on the user's first switch to invisible has been shown. */
	public boolean getStealthFirst() {
		return prefs().getBoolean("stealthFirst", true);
	}

	public void setStealthFirst(boolean first) {
		prefs().edit().putBoolean("stealthFirst", first).apply();
	}

	/** When the room list last showed by itself; its hour field holds the day's show count. */
	public long getRoomListShowTime() {
		return prefs().getLong("roomListShowTime", 0);
	}

	public void setRoomListShowTime(long time) {
		prefs().edit().putLong("roomListShowTime", time).apply();
	}

	/** Whether the user closed the gold tasks. */
	public boolean isTaskClosed() {
		return prefs().getBoolean("taskClosed", false);
	}

	/** Whether the user follows actors automatically, so a follow in a room goes on without more. */
	public boolean isAutoFollowOn() {
		return prefs().getBoolean("autoFollow", false);
	}

	public int getFamilyId() {
		return prefs().getInt("familyId", 0);
	}

	public String getFamilyName() {
		return prefs().getString("familyName", null);
	}

	/** The city the user chose last (see setCity), 0 for none. */
	public int getSelectedCityId() {
		return prefs().getInt("city", 0);
	}

	public boolean hasSelectedCity() {
		return getSelectedCityId() > 0;
	}

	private final com.galmeto.kkcommon.cfg.RoomConfig roomConfig = new com.galmeto.kkcommon.cfg.RoomConfig();

	public com.galmeto.kkcommon.cfg.RoomConfig getRoomConfig() {
		return roomConfig;
	}
	/** The user's grade in the family (2 its leader). */
	public int getFamilyMemberGrade() {
		return prefs().getInt("familyMemberGrade", 0);
	}

	/** The id the user shows under while he is in stealth mode, 0 for none. */
	public long getStealthUserId() {
		return prefs().getLong("stealthUserId", 0);
	}

	/** True when the user keeps his balance out of sight (the gift panel shows no amount). */
	public boolean isHideMoney() {
		return prefs().getBoolean("hideMoney", false);
	}
}
