package com.galmeto.meshow.struct;

/** The icon in the middle of the main screen's tab bar and the page it opens. */
public class MiddleIconInfo {

	public static class MiddleIcon {
		public String icon;
		public String url;
		public String title;
	}

	private MiddleIcon middleIcon;

	public MiddleIcon getMiddleIcon() {
		return middleIcon;
	}
}
