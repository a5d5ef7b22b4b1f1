package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.KKCommonApplication;

/**
 * Looks up the app's resources by name.
 */
public class ResourceUtil {

	private static int getIdentifier(String name, String type) {
		KKCommonApplication app = KKCommonApplication.getInstance();
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public static String getString(int resId, Object... formatArgs) {
		return KKCommonApplication.getInstance().getString(resId, formatArgs);
	}
	/** The icon of an actor level, or -1 for level 0 (no actor level). */
	public static int getActorLevelIcon(int actorLevel) {
		return actorLevel > 0 ? getDrawableId("kk_actor_level_icon") : -1;
	}

	/** Shows the icon of a rich level in the view, or hides the view for level 0. */
	public static void setRichLevelIcon(int richLevel, long userId, android.widget.ImageView view) {
		if (richLevel > 0) {
			view.setVisibility(android.view.View.VISIBLE);
			view.setImageResource(getDrawableId("kk_rich_level_icon"));
		} else {
			view.setVisibility(android.view.View.GONE);
		}
	}

	/** The icon of a rich level, or -1 for level 0 (no rich level). */
	public static int getRichLevelIcon(int richLevel) {
		return richLevel > 0 ? getDrawableId("kk_rich_level_icon") : -1;
	}

	/** The icon of an intimacy level (above 0). */
	public static int getIntimacyIcon(int intimacyLevel) {
		return getDrawableId("kk_intimacy_level_icon");
	}

	/** The icon of a star level (above 0). */
	public static int getStarLevelIcon(int starLevel) {
		return getDrawableId("kk_star_level_icon");
	}
}
