package com.galmeto.kkcommon.util;

import android.content.Context;
import android.os.Environment;

import com.galmeto.kkcommon.KKCommonApplication;

import java.io.File;

/**
 * Small helpers of the common layer.
 */
public class Util {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** True when external storage is mounted. */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}
	/** True on the main (UI) thread. */
	public static boolean isUiThread() {
		return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
	}

	/** The enterFrom code of a home channel's rooms; sub, when given, is appended. */
	public static String getEnterFrom(String channel, String sub) {
		String from = EnterFromManager.FromItem.Home_Channel.transform(content -> content.replace("$channel", channel)).build();
		return sub == null ? from : from + "_" + sub;
	}

	/** Hands a downloaded picture to the gallery. */
	public static void handleDownloadedFile(File file) {
		AlbumNotifyHelper.broadcastMediaScan(com.galmeto.kkcommon.KKCommonApplication.getInstance(), file.getPath());
	}

	public static void showToast(Context context, int resId) {
		android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, CharSequence text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** 0 without a connection, 1 on Wi-Fi, 2 on a mobile or other network. */
	public static int getNetworkType(Context context) {
		android.net.ConnectivityManager manager =
				(android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** Reads the screen's size, density and status bar height into Global; returns the density in dpi. */
	public static int getScreenParam(android.app.Activity activity) {
		android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		com.galmeto.kkcommon.Global.screenWidth = metrics.widthPixels;
		com.galmeto.kkcommon.Global.screenHeight = metrics.heightPixels;
		com.galmeto.kkcommon.Global.density = metrics.density;
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			com.galmeto.kkcommon.Global.statusBarHeight = activity.getResources().getDimensionPixelSize(id);
		}
		return metrics.densityDpi;
	}

	/** True when the screen has a display cutout. */
	public static boolean hasNotch(android.app.Activity activity) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
			return false;
		}
		android.view.WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		return insets != null && insets.getDisplayCutout() != null;
	}

	/** True while the activity can still show a dialog. */
	public static boolean canShowDialog(android.app.Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	/** A channel shows its own launch view unless the remote config names it a test channel. */
	public static boolean isChannelViewEnabled(String channelId) {
		String[] testChannels = com.galmeto.kkcommon.cfg.AppConfig.getInstance().getConfig().getTestChannels();
		if (testChannels == null) {
			return true;
		}
		for (String testChannel : testChannels) {
			if (testChannel.equals(channelId)) {
				return false;
			}
		}
		return true;
	}
	/** Shows a short toast over the app. */
	public static void showToast(CharSequence text) {
		android.widget.Toast.makeText(com.galmeto.kkcommon.KKCommonApplication.getInstance(), text, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		showToast(com.galmeto.kkcommon.KKCommonApplication.getInstance().getString(resId));
	}

	/** Told of a QQ login's result (request 10103) while one runs; null otherwise. */
	public static com.tencent.tauth.IUiListener qqLoginListener;
	/** Told of a QQ share's result (request 10104) while one runs; null otherwise. */
	public static com.tencent.tauth.IUiListener qqShareListener;

	/** Draws the drawable in greys (e.g. a medal the user does not hold). */
	public static void makeGrey(android.graphics.drawable.Drawable drawable) {
		android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
		matrix.setSaturation(0);
		drawable.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
	}

	/** Opens a web page in the app's web screen. */
	public static void openWebUrl(Context context, String url) {
		new com.galmeto.kkcommon.WebViewBuilder().setContext(context).setUrl(url).open();
	}

	/**
	 * Opens a page of a component plug-in ("KKComp://module/page?..."). This app holds no plug-ins,
	 * so the URL is only logged.
	 */
	public static void openCompUrl(Context context, String url, UrlChecker.UrlCheckerListener listener) {
		Log.info("Util", "no component opens " + url);
	}

	/** True while the logged-in user has no phone bound, which some edits require. */
	public static boolean needBindPhone() {
		return android.text.TextUtils.isEmpty(com.galmeto.kkcommon.CommonSetting.getInstance().getPhoneNumber());
	}

	/** True for a text of digits only, which may not be a name. */
	public static boolean isSeriesNumber(String text) {
		return text != null && text.trim().matches("[0-9]+");
	}

	public static void showLongToast(CharSequence text) {
		android.widget.Toast.makeText(com.galmeto.kkcommon.KKCommonApplication.getInstance(), text, android.widget.Toast.LENGTH_LONG).show();
	}

	/** The text on the clipboard, or null when it holds none. */
	public static String getClipboardText() {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) com.galmeto.kkcommon.KKCommonApplication
				.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
			return null;
		}
		CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
		return text == null ? null : text.toString();
	}

	/** A system property of the device (e.g. "ro.product.model"); "" when unset. */
	public static String getSystemProperty(String key) {
		try {
			Class<?> properties = Class.forName("android.os.SystemProperties");
			return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, "");
		} catch (Exception e) {
			return "";
		}
	}

	/** The value saved under key in the file dir + key, or null when none is saved. */
	public static String readSavedValue(String dir, String key) {
		File file = new File(dir, key);
		if (!file.exists()) return null;
		try {
			return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** A region's code and level (1 province, 2 city) in the server's zone table. */
	public static class KKCityInfo {
		public int zoneCode;
		public int zoneLevel;

		KKCityInfo(int zoneCode, int zoneLevel) {
			this.zoneCode = zoneCode;
			this.zoneLevel = zoneLevel;
		}
	}

	/** The zones known by name (without the "省"/"市" ending), as "name:code:level". */
	private static final String[] ZONES = {
			"北京:110000:1", "上海:310000:1", "广东:440000:1", "广州:440100:2", "深圳:440300:2",
			"浙江:330000:1", "杭州:330100:2", "四川:510000:1", "成都:510100:2", "江苏:320000:1", "南京:320100:2"};

	/** The zone of a province or city name, or null when unknown. */
	public static KKCityInfo getCityInfo(String name) {
		for (String zone : ZONES) {
			String[] parts = zone.split(":");
			if (name != null && (name.equals(parts[0]) || name.startsWith(parts[0]))) {
				return new KKCityInfo(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
			}
		}
		return null;
	}

	public static int dip2px(float dpValue) {
		return dip2px(KKCommonApplication.getAppContext(), dpValue);
	}

	public static int getColor(int colorId) {
		return android.support.v4.content.ContextCompat.getColor(KKCommonApplication.getAppContext(), colorId);
	}

	/** Money in cents as yuan with two decimals, e.g. 1250 as "12.50"; trimZeros drops a ".00" or a last 0 ("12.5"). */
	public static String formatMoney(long cents, boolean trimZeros) {
		String text = String.format(java.util.Locale.US, "%.2f", cents / 100.0);
		if (trimZeros) {
			text = text.replaceAll("\\.?0+$", "");
		}
		return text;
	}

	/** A decimal without trailing zeros, e.g. 19.90 as "19.9" and 20.00 as "20". */
	public static String formatDecimal(java.math.BigDecimal value) {
		return value.stripTrailingZeros().toPlainString();
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String formatTime(long millis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date(millis));
	}

	public static boolean isNetworkAvailable() {
		return getNetworkType(KKCommonApplication.getAppContext()) != 0;
	}

	public static void copyToClipboard(String text) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) KKCommonApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, text));
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String text) {
		return text != null && text.matches("1\\d{10}");
	}

	/** True for a dynamic whose media is audio. */
	public static boolean isAudioNews(com.galmeto.kkcommon.struct.UserNews news) {
		return news != null && news.mediaSource != null
				&& news.mediaSource.mediaType == com.galmeto.kkcommon.struct.NewsMediaSource.TYPE_AUDIO;
	}

	/** The text cut to at most max characters, with "..." when cut. */
	public static String cutString(String text, int max) {
		return text == null || text.length() <= max ? text : text.substring(0, max) + "...";
	}

	/** A count as shown under a dynamic: as is below 10000, else in ten-thousands, e.g. "1.2w". */
	public static String formatCount(int count) {
		return count < 10000 ? String.valueOf(count) : String.format(java.util.Locale.US, "%.1fw", count / 10000f);
	}

	/** A media time in milliseconds as "mm:ss". */
	public static String formatDuration(long millis) {
		long seconds = Math.max(0, millis) / 1000;
		return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Dims the activity's window: 1 is not dimmed. */
	public static void setBackgroundAlpha(android.app.Activity activity, float alpha) {
		android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	/** Short videos play again from the start when they end. */
	public static boolean canLoopPlay() {
		return true;
	}

	/** Videos in lists play by themselves only on Wi-Fi. */
	public static boolean isAutoPlayEnabled() {
		return getNetworkType(KKCommonApplication.getAppContext()) == 1;
	}

	public static void hideSoftInput(Context context, android.view.View view) {
		if (view != null) {
			android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Hides the keyboard from the activity's focused view. */
	public static void hideSoftInput(android.app.Activity activity) {
		hideSoftInput(activity, activity.getCurrentFocus());
	}

	/** Notes when a report with this content was sent. */
	public static void recordReport(Context context, String content) {
		context.getSharedPreferences("report_record", Context.MODE_PRIVATE).edit()
				.putLong(String.valueOf(content), System.currentTimeMillis()).apply();
	}

	/** Tells a visitor that the action needs a registered user. */
	public static void showLoginTip(Context context) {
		showToast(context, context.getString(com.galmeto.kkcommon.R.string.kk_login_first));
	}

	/** Offers the ways to share a dynamic (from tells where the share started). */
	public static void shareNews(android.app.Activity activity, com.galmeto.kkcommon.pop.RoomPoper poper,
			com.galmeto.kkcommon.struct.UserNews news, int from) {
		String link = com.galmeto.kkcommon.sns.MeshowServerConfig.HTTP_SERVER_WEB_SHARE.getUrl()
				+ "/news?newsId=" + news.newsId + "&from=" + from;
		com.galmeto.kkcommon.pop.ShareTypePop pop = new com.galmeto.kkcommon.pop.ShareTypePop(activity, cutString(news.content, 20), link);
		pop.setOnDoneListener(v -> poper.dismiss());
		poper.setRoomPopable(pop);
		poper.show();
	}

	/** Opens the room of the actor, through the screen that handles ACTION_ENTER_ROOM. */
	public static final String ACTION_ENTER_ROOM = "com.galmeto.meshow.action.ENTER_ROOM";
	/** Opens a user's space, through the screen that handles ACTION_USER_SPACE. */
	public static final String ACTION_USER_SPACE = "com.galmeto.meshow.action.USER_SPACE";

	public static void enterRoom(Context context, long actorId, long roomId, int roomSource, int screenType, String enterFrom) {
		try {
			startIfHandled(context, getRoomIntent(context, actorId, roomId, roomSource, screenType, enterFrom));
		} catch (ClassNotFoundException e) {
			Log.warn("Util", "no room screen: " + e.getMessage());
		}
	}

	/**
	 * The intent that opens the room; throws when no screen of the app handles ACTION_ENTER_ROOM.
	 */
	public static android.content.Intent getRoomIntent(Context context, long actorId, long roomId, int roomSource, int screenType,
			String enterFrom) throws ClassNotFoundException {
		android.content.Intent intent = new android.content.Intent(ACTION_ENTER_ROOM).setPackage(context.getPackageName())
				.putExtra("actorId", actorId).putExtra("roomId", roomId).putExtra("roomSource", roomSource)
				.putExtra("screenType", screenType).putExtra("enterFrom", enterFrom);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new ClassNotFoundException(ACTION_ENTER_ROOM);
		}
		return intent;
	}

	public static void openUserSpace(Context context, long userId, boolean isActor, boolean fromRoom, int gender, String enterFrom) {
		android.content.Intent intent = new android.content.Intent(ACTION_USER_SPACE).setPackage(context.getPackageName())
				.putExtra("userId", userId).putExtra("isActor", isActor).putExtra("fromRoom", fromRoom)
				.putExtra("gender", gender).putExtra("enterFrom", enterFrom);
		startIfHandled(context, intent);
	}

	/** Starts the intent when a screen of the app handles it. */
	public static void startIfHandled(Context context, android.content.Intent intent) {
		if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/** Reads an object saved with saveObject from dir + name; null when none is there or it cannot be read. */
	public static Object readObject(String dir, String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			Log.warn("Util", "readObject " + file + ": " + e);
			return null;
		}
	}

	/** Saves a Serializable object as dir + name (the dir is made when missing); false when it failed. */
	public static boolean saveObject(Object object, String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(new File(folder, name)))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			Log.warn("Util", "saveObject " + dir + name + ": " + e);
			return false;
		}
	}

	/** A gift was asked for that neither the gift list nor its cache holds: the list is loaded again (at most once a minute). */
	public static void onGiftNotFound() {
		com.galmeto.kkcommon.sns.httpnew.reqtask.GetGiftListReq.load();
	}

	/** The VIP level a user's prop list gives: 2 with the super VIP prop (100004), 1 with the VIP prop (100001), else 0. */
	public static int getVipFromPropList(org.json.JSONArray propList) {
		int vip = 0;
		for (int i = 0; propList != null && i < propList.length(); i++) {
			int propId = propList.optInt(i);
			if (propId == 100004) {
				vip = 2;
			} else if (propId == 100001 && vip < 1) {
				vip = 1;
			}
		}
		return vip;
	}

	/** A topic as shown in a text: "#topic#". */
	public static String formatTopic(String topic) {
		return "#" + (topic == null ? "" : topic) + "#";
	}

	/** The text drawn as a chip of the colour ("#RRGGBB") at the size in sp; selected fills the chip. */
	public static android.graphics.Bitmap createTextBitmap(Context context, String text, String color, int textSizeSp, boolean selected) {
		android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
		int padding = dip2px(context, 4);
		android.graphics.Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int width = (int) paint.measureText(text) + 2 * padding;
		int height = metrics.descent - metrics.ascent + padding;
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
		int textColor = android.graphics.Color.parseColor(color);
		if (selected) {
			paint.setColor(textColor);
			canvas.drawRect(0, 0, width, height, paint);
			textColor = android.graphics.Color.WHITE;
		}
		paint.setColor(textColor);
		canvas.drawText(text, padding, padding / 2f - metrics.ascent, paint);
		return bitmap;
	}

	/** How far the picture file is turned, from its EXIF data: 0, 90, 180 or 270. */
	public static int getImageDegree(String path) {
		try {
			int orientation = new android.media.ExifInterface(path).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
					android.media.ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case android.media.ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case android.media.ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case android.media.ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (java.io.IOException e) {
			return 0;
		}
	}

	public static android.graphics.Bitmap rotateBitmap(android.graphics.Bitmap bitmap, int degree) {
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		matrix.postRotate(degree);
		return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A frame of the video file, or null. */
	public static android.graphics.Bitmap getVideoThumbnail(String path) {
		return android.media.ThumbnailUtils.createVideoThumbnail(path, android.provider.MediaStore.Images.Thumbnails.MINI_KIND);
	}

	private static long lastClickTime;

	/** False for a tap within half a second of the last one let through, so a double tap acts once. */
	public static boolean canClick() {
		long now = android.os.SystemClock.elapsedRealtime();
		// only a tap after the last one counts (a test host's clock starts again at each test)
		if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < 500) {
			return false;
		}
		lastClickTime = now;
		return true;
	}

	/** Shows the text for three seconds in a tip over the top of the activity's screen (not a toast). */
	public static void showTopTip(Context context, CharSequence text) {
		android.app.Activity activity = (android.app.Activity) context;
		android.widget.TextView tip = new android.widget.TextView(activity);
		tip.setText(text);
		tip.setTextColor(0xFFFFFFFF);
		tip.setBackgroundColor(0xCC000000);
		tip.setPadding(dip2px(activity, 12), dip2px(activity, 12), dip2px(activity, 12), dip2px(activity, 12));
		android.widget.PopupWindow window = new android.widget.PopupWindow(tip, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		window.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.TOP, 0, 0);
		tip.postDelayed(window::dismiss, 3000);
	}

	/** Shows the keyboard for the activity's focused view; shown already, it stays. */
	public static void showSoftInput(Context context) {
		android.view.Window window = ((android.app.Activity) context).getWindow();
		android.view.View focus = window.getCurrentFocus() != null ? window.getCurrentFocus() : window.getDecorView();
		android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(focus, android.view.inputmethod.InputMethodManager.SHOW_FORCED);
	}

	/** Opens the login screen. */
	public static void goLogin(Context context) {
		android.content.Intent intent = new android.content.Intent().setClassName(context, "com.galmeto.meshow.account.UserLogin");
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Asks the system for a runtime permission that is not granted yet. */
	public static void requestPermission(android.app.Activity activity, String permission) {
		if (!com.galmeto.kkcommon.util.permission.KKPermissions.isGranted(activity, permission)) {
			activity.requestPermissions(new String[]{permission}, 0);
		}
	}

	/** The name of a city (by its id in the city list), "" for an unknown one; withProvince is kept for callers, the list holds cities only. */
	public static String getCityName(Context context, int cityId, boolean withProvince) {
		String[] cities = context.getResources().getStringArray(com.galmeto.kkcommon.R.array.kk_city_names);
		return cityId > 0 && cityId < cities.length ? cities[cityId] : "";
	}

	/** The text's display length: a character outside ASCII (e.g. a Chinese one) counts 2, others 1. */
	public static int getCharLength(String text) {
		int length = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			length += text.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}
}
