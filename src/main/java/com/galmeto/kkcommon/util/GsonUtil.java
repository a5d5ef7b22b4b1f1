package com.galmeto.kkcommon.util;

import com.google.gson.Gson;

/**
 * One shared Gson for reading JSON into the app's models.
 */
public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(com.google.gson.JsonElement json, Class<T> type) {
		return GSON.fromJson(json, type);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}
}
