package com.galmeto.kkcommon.room.gift;

import java.io.Serializable;

/**
 * The activity banner of a gift or a gift category: the picture or page shown above the gifts and
 * the page a tap opens. bannerUrlType 1 shows appBannerUrl as a picture, else as a web page.
 */
public class GiftBannerInfo implements Serializable {

	private static final long serialVersionUID = 1l;

	public long activityId;
	public String activityName;
	public String appActivityUrl;
	public String appBannerUrl;
	public int bannerUrlType;
	/** A red packet activity keeps its category shown with no gifts. */
	public boolean isRedpack;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GiftBannerInfo)) {
			return false;
		}
		GiftBannerInfo other = (GiftBannerInfo) o;
		return other.activityId == activityId && other.bannerUrlType == bannerUrlType
				&& other.isRedpack == isRedpack && same(other.appBannerUrl, appBannerUrl)
				&& same(other.appActivityUrl, appActivityUrl);
	}

	@Override
	public int hashCode() {
		return (int) activityId;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
