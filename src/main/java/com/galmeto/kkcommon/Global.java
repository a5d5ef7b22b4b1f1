package com.galmeto.kkcommon;

/**
 * Values of the running app shared by many screens.
 */
public class Global {
	/** The screen's display density. */
	public static float density = 1.0f;

	/** The picture quality the user chose: 1, 2 and 3 scale pictures down (see GlideUtil), 0 keeps them. */
	public static int qualityLevel = 0;

	public static int getQualityLevel() {
		return qualityLevel;
	}

	/** How a new user logs in: 1 one-click login on the main screen, otherwise the login screen. */
	public static int loginMode = 0;

	/** The screen's density in dpi, 0 until read (see Util.getScreenParam). */
	public static int screenParam = 0;

	/** The courier tracking page; the order detail adds "?type=company&postid=waybill". */
	public static String EXPRESS_PROGRESS_URL = "https://m.express.example/result.jsp";

	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static int statusBarHeight = 0;

	/** Where the room's gift list is saved on the device; set when the app starts. */
	public static String LOCAL_GIFT_DIR = "";

	/** How the room being entered was reached (e.g. 9 from a short video). */
	public static int enterType = 0;
	/** Where the users' avatars are kept on the device; set when the app starts. */
	public static String AVATAR_DIR = "";
	/** How far the room's gift player sits from the top of the room, in px. */
	public static int giftPlayerOffset = 0;
	/** How the room being entered was reached (4 a horn message of another room). */
	public static int roomEnterFrom = 0;

	/** Where each gift of the gift list is saved, one file "<id>.txt" each (set by KKCommonApplication). */
	public static String GIFT_CACHE_PATH = "";

	/** The app's cache folder, ending in a separator (set by KKCommonApplication). */
	public static String cacheDir = "";

	/** Portraits are given as paths on the picture server: this is put in front of them. */
	public static String getPortraitPrefix() {
		return System.getProperty("meshow.server", "http://127.0.0.1") + "/picture";
	}
}
