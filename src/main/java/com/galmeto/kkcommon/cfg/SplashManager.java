package com.galmeto.kkcommon.cfg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The launch splashes of the remote config ("splashList": [{"type":1|2,"splashUrl":...}], 1 a
 * picture, 2 a video). The chosen splash's url is kept (SplashUrlSpImpl) so it stays chosen while a
 * new list still holds it.
 */
public class SplashManager {

	public static class SplashNode {
		public int type;
		public String splashUrl;
	}

	/** Where the chosen splash's url is kept. */
	public interface SplashUrlSpImpl {
		String getSplashUrl();

		void setSplashUrl(String url);
	}

	/** No splash is shown while true (the config's splash switch is off). */
	public boolean splashDisabled;

	private final SplashUrlSpImpl urlStore;
	private final List<SplashNode> nodes = new ArrayList<>();
	private String chosenUrl;

	public SplashManager(SplashUrlSpImpl urlStore) {
		this.urlStore = urlStore;
		this.chosenUrl = urlStore == null ? null : urlStore.getSplashUrl();
	}

	public synchronized void setSplashList(String splashList) throws JSONException {
		nodes.clear();
		JSONArray array = new JSONArray(splashList);
		boolean chosenKept = false;
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			SplashNode node = new SplashNode();
			node.type = item.optInt("type");
			node.splashUrl = item.optString("splashUrl");
			nodes.add(node);
			chosenKept |= node.splashUrl.equals(chosenUrl);
		}
		if (!chosenKept) {
			chosenUrl = nodes.isEmpty() ? null : nodes.get(0).splashUrl;
			if (urlStore != null) {
				urlStore.setSplashUrl(chosenUrl);
			}
		}
	}

	/** The chosen splash, or null when the list is empty. */
	public synchronized SplashNode getCurrentSplash() {
		for (SplashNode node : nodes) {
			if (node.splashUrl.equals(chosenUrl)) {
				return node;
			}
		}
		return null;
	}

	/** The first picture of the list, shown while a chosen video is not downloaded yet; or null. */
	public synchronized SplashNode getFallbackSplash() {
		for (SplashNode node : nodes) {
			if (node.type == 1) {
				return node;
			}
		}
		return null;
	}
}
