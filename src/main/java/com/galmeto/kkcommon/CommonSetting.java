package com.galmeto.kkcommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of the common layer, kept in the app's shared preferences: the login (user id,
 * token, whether the user is a visitor, i.e. not a registered user) and the app's switches. Every
 * value is read from and written to the preferences at once, so any instance sees the same values.
 */
public class CommonSetting {

	protected static final String PREFS_NAME = "meshow_setting";

	private static CommonSetting instance;

	public static CommonSetting getInstance() {
		if (instance == null) {
			instance = new CommonSetting();
		}
		return instance;
	}

	protected SharedPreferences prefs() {
		return KKCommonApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public long getUserId() {
		return prefs().getLong("userId", 0);
	}

	public void setUserId(long userId) {
		prefs().edit().putLong("userId", userId).apply();
	}

	public String getToken() {
		return prefs().getString("token", null);
	}

	public void setToken(String token) {
		prefs().edit().putString("token", token).apply();
	}

	/** A visitor uses the app as a guest user, not as a registered one. */
	public boolean isVisitor() {
		return prefs().getBoolean("visitor", true);
	}

	public void setVisitor(boolean visitor) {
		prefs().edit().putBoolean("visitor", visitor).apply();
	}

	/** The history id of the last level-up red envelope shown. */
	public int getLastResultHistId() {
		return prefs().getInt("lastResultHistId", 0);
	}

	public void setLastResultHistId(int histId) {
		prefs().edit().putInt("lastResultHistId", histId).apply();
	}

	public boolean isStartUserLoginFirst() {
		return prefs().getBoolean("startUserLoginFirst", false);
	}

	public void setStartUserLoginFirst(boolean shown) {
		prefs().edit().putBoolean("startUserLoginFirst", shown).apply();
	}

	/** The channel the app was built for (the manifest's meta-data "KK_CHANNEL"), "0" if none. */
	public String getDefaultCode() {
		KKCommonApplication app = KKCommonApplication.getInstance();
		try {
			android.os.Bundle meta = app.getPackageManager()
					.getApplicationInfo(app.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
			Object channel = meta == null ? null : meta.get("KK_CHANNEL");
			return channel == null ? "0" : String.valueOf(channel);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/** The channel the app was installed from; the built-in one unless another was saved. */
	public String getSourceCode() {
		return prefs().getString("sourceCode", getDefaultCode());
	}

	/** The id the push service gave this device, or null. */
	public String getClientId() {
		return prefs().getString("clientId", null);
	}

	public boolean isAgreementAccepted() {
		return prefs().getBoolean("agreementAccepted", false);
	}

	public void setAgreementAccepted(boolean accepted) {
		prefs().edit().putBoolean("agreementAccepted", accepted).apply();
	}

	public String getSplashUrl() {
		return prefs().getString("splashUrl", null);
	}

	public void setSplashUrl(String url) {
		prefs().edit().putString("splashUrl", url).apply();
	}

	public int getFourYearVersion() {
		return prefs().getInt("fourYearVersion", 0);
	}

	public void setFourYearVersion(int version) {
		prefs().edit().putInt("fourYearVersion", version).apply();
	}

	public void setHasShowFourYear(boolean shown) {
		prefs().edit().putBoolean("hasShowFourYear", shown).apply();
	}

	public int getTencentVersion() {
		return prefs().getInt("tencentVersion", 0);
	}

	public void setTencentVersion(int version) {
		prefs().edit().putInt("tencentVersion", version).apply();
	}

	public void setHasShowTencent(boolean shown) {
		prefs().edit().putBoolean("hasShowTencent", shown).apply();
	}

	public String getNickName() {
		return prefs().getString("nickname", null);
	}

	public void setNickName(String nickname) {
		prefs().edit().putString("nickname", nickname).apply();
	}

	public long getMoney() {
		return prefs().getLong("money", 0);
	}

	public void setMoney(long money) {
		prefs().edit().putLong("money", money).apply();
	}

	// The values kept in memory are static, so CommonSetting and MeshowSetting share them as they share the preferences.
	private static com.galmeto.kkcommon.struct.NameCardInfo userProfile;

	/** The logged-in user's profile, or null before one is loaded. */
	public com.galmeto.kkcommon.struct.NameCardInfo getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(com.galmeto.kkcommon.struct.NameCardInfo userProfile) {
		this.userProfile = userProfile;
	}

	/** The logged-in user's 256px portrait, or null before a profile is loaded. */
	public String getAvatar256Url() {
		return userProfile == null ? null : userProfile.getPortrait256Url();
	}

	public int getSex() {
		return userProfile == null ? 0 : userProfile.getSex();
	}

	/** The logged-in user's city in his profile, 0 before a profile is loaded. */
	public int getCityId() {
		return userProfile == null ? 0 : userProfile.getCityId();
	}

	public boolean isActor() {
		return userProfile != null && userProfile.isActor();
	}

	public boolean isGoldTaskAutoUp() {
		return prefs().getBoolean("goldTaskAutoUp", true);
	}

	public void setGoldTaskAutoUp(boolean autoUp) {
		prefs().edit().putBoolean("goldTaskAutoUp", autoUp).apply();
	}

	public void saveBetaStatus(boolean beta) {
		prefs().edit().putBoolean("beta", beta).apply();
	}

	public void saveSandBoxStatus(boolean sandbox) {
		prefs().edit().putBoolean("sandbox", sandbox).apply();
	}

	public void saveDebugStatus(boolean debug) {
		prefs().edit().putBoolean("debug", debug).apply();
	}

	public boolean getPushBeauty() {
		return prefs().getBoolean("pushBeauty", true);
	}

	public void savePushBeauty(boolean beauty) {
		prefs().edit().putBoolean("pushBeauty", beauty).apply();
	}
	/** The phone bound to the account, or null. */
	public String getPhoneNumber() {
		return prefs().getString("phoneNumber", null);
	}

	public void setPhoneNumber(String phoneNumber) {
		prefs().edit().putString("phoneNumber", phoneNumber).apply();
	}

	/** Whether the user follows the given user, as far as this device has seen. */
	public boolean hasInFollows(long userId) {
		return prefs().getStringSet("follows", java.util.Collections.<String>emptySet()).contains(String.valueOf(userId));
	}

	/** Whether the room plays gift effects; on unless the user turned them off. */
	public boolean getRoomGiftAnim() {
		return prefs().getBoolean("roomGiftAnim", true);
	}

	public void setRoomGiftAnim(boolean on) {
		prefs().edit().putBoolean("roomGiftAnim", on).apply();
	}

	/** Whether a gift the user sends in a room goes to everyone there; off unless turned on. */
	public boolean isRoomGiftGroupSend() {
		return prefs().getBoolean("roomGiftGroupSend", false);
	}

	/** 0 until the guide to switching gift effects off has been shown, 1 after. */
	public int isShowGuideGift() {
		return prefs().getInt("showGuideGift", 0);
	}

	public void setShowGuideGift(int shown) {
		prefs().edit().putInt("showGuideGift", shown).apply();
	}

	public void addFollow(long userId) {
		java.util.Set<String> follows = new java.util.HashSet<>(prefs().getStringSet("follows", java.util.Collections.<String>emptySet()));
		follows.add(String.valueOf(userId));
		prefs().edit().putStringSet("follows", follows).apply();
	}

	/** Changes the count of users the user follows (his profile's) by a follow or cancel that the server took. */
	public void addFollowsCount(int change) {
		if (userProfile != null) {
			userProfile.setFollowsCount(userProfile.getFollowsCount() + change);
		}
	}

	/** Notes the page (its statistics code) that the next recharge is opened from. */
	public void setRechargePage(String page) {
		prefs().edit().putString("rechargePage", page).apply();
	}

	public void removeFollow(long userId) {
		java.util.Set<String> follows = new java.util.HashSet<>(prefs().getStringSet("follows", java.util.Collections.<String>emptySet()));
		follows.remove(String.valueOf(userId));
		prefs().edit().putStringSet("follows", follows).apply();
	}

	/** True until the tip shown with the first picture of a dynamic has been shown. */
	public boolean isDynamicImgFirst() {
		return prefs().getBoolean("dynamicImgFirst", true);
	}

	public void setDynamicImgFirst(boolean first) {
		prefs().edit().putBoolean("dynamicImgFirst", first).apply();
	}

	/** Whether dynamics may have topics (the topic picker is offered). */
	public boolean isDynamicTopicEnabled() {
		return prefs().getBoolean("dynamicTopicEnabled", true);
	}

	/** The payment type the user paid with last (Payment.type), 0 for none. */
	public int getPayMode() {
		return prefs().getInt("payMode", 0);
	}

	private static final java.util.List<com.galmeto.kkcommon.payment.UserPackageInfo> userPackageList = new java.util.ArrayList<>();

	/** The user's recharge packages, as the server last told them. */
	public java.util.List<com.galmeto.kkcommon.payment.UserPackageInfo> getUserPackageList() {
		return userPackageList;
	}

	/** When the user last closed the blind-box gift reminder with "not for a week" ticked (ms). */
	public long getDreamshopRemindDialogCloseTime() {
		return prefs().getLong("dreamshopRemindDialogCloseTime", 0);
	}

	public void setDreamshopRemindDialogCloseTime(long time) {
		prefs().edit().putLong("dreamshopRemindDialogCloseTime", time).apply();
	}
}
