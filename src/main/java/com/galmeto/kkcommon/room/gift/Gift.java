/*
 * Models one gift, with Gson field names for its JSON keys, and decides how the gift is sent and
 * played. The kind checks read giftConfigType as two packed bytes, and the level checks read the
 * multiLevel thresholds. The URL getters combine id, version, luxury and the low nibble of
 * newPlayType with hosts and suffixes taken from the GiftDataManager singleton. The APNG name and
 * path both come from the hash of getApngUrl, so both exist only for luxury 6 and always agree.
 * The balance checks compare price times count against the money held by CommonSetting, and report
 * a shortfall with a toast or a dialog.
 */
package com.galmeto.kkcommon.room.gift;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.io.Serializable;

@Keep
public class Gift implements Comparable<Gift>, Cloneable, Serializable {

	private static final long serialVersionUID = 5l;

	/**
	 * Gson fills this from the JSON key giftId, and equals compares gifts by it.
	 */
	@SerializedName("giftId")
	protected int id;
	public int    invideo;
	public String giftIcon;

	/**
	 * Only the value 1 makes getSvgUrl build an SVGA URL.
	 */
	public int svgShowType;
	/**
	 * The low four bits pick the host pair in getPlayUrl and enable the music URL for 3 or 4;
	 * getLuxury shifts the whole value above luxury.
	 */
	public int newPlayType;

	@SerializedName("giftName")
	protected String name;
	protected String unit;
	private int      icon;
	/**
	 * Cost of one unit; the balance checks multiply it by the requested count.
	 */
	@SerializedName("sendPrice")
	private long     price;
	/**
	 * Appended as ?v= to most play URLs, so a changed version gives a different URL.
	 */
	private long    version;
	/**
	 * getLuxury packs this into the result beside newPlayType, and getApngUrl and getPlayUrl
	 * branch on its values 3 and 6.
	 */
	private int     luxury;         // 区分普通礼物、orPalyer礼物、SVGA连击礼物
	private String  notice;         // 跑道显示
	private String  message;        // 毛玻璃信息
	/**
	 * checkLevel returns the first index whose threshold is at least the given level; null or
	 * empty means the gift has no levels.
	 */
	private int[]   multiLevel;     //智能礼物，所需权限值
	private int     richLevel;      //所需最低财富等级
	/**
	 * Starts at -1 rather than 0, so a value that was never set differs from 0.
	 */
	private int     isForbidden = -1;
	private boolean isLight = false ;    //是否在跑道上显示
	private int     officialtop;
	private int     categoryType;   //礼物栏目
	private String  versionKey;     //礼物版本号
	private GiftBannerInfo  giftBannerInfo;
	/**
	 * The low byte holds the kind code tested by isGameGift and its siblings, and the next byte
	 * holds the rank code. For example, 0x0407 is both a game gift (7) and a rank gift (4).
	 */
	private int             giftConfigType = 0 ;
	private int             goldCoinFlag;
	public static final int GIFT_REDPACKET_DEFAULT_ID = 1;

	/**
	 * 商品是多级的,虚拟物品
	 */
	private static final int TYPE_MULTISTAGE  = 2;

	/**
	 * 酷币物品
	 */
	private static final int TYPE_DIAMOND     = 1;

	private static final int TYPE_SVGA        = 5;
	private static final int TYPE_RICH        = 3;
	public static final int TYPE_RANK        = 4;
	private static final int TYPE_SHOP_GIFT  = 17;
	private static final int TYPE_PASSWORD_GIFT  = 14;


	/**
	 * These kind codes are compared with the low byte of giftConfigType; TYPE_RANK is compared
	 * with the second byte instead.
	 */
	private static final int TYPE_GAME           = 7;    // 游戏礼物：比如飞镖
	private static final int TYPE_NOMAL         = 6;    // 其他一般物品
	private static final int TYPE_BIG_EVENT     = 8;    //貔貅大头兵
	private static final int TYPE_COMPETITIVE_INTERACTION = 9;  // 胜负竞猜礼物
	private static final int TYPE_MIX_GIFT      = 11;   // 红包（概率礼物）、宝箱（混合类礼物）
	public static final int TYPE_PROBABILITY    = 10;   // 概率礼物
	public static final int   BELONG_QQ          = 1;    // QQ礼物
	public static final int   BELONG_RICH_LV11   = 4;    // 贵族
	public static final int   BELONG_PRETTY_4    = 6;    // 美颜4档
	public static final int   BELONG_PRETTY_5    = 5;    // 美颜5档
	public static final int   BELONG_ELSE        = 7;


	public Gift() {
	}

	/**
	 * Returns the index of the first threshold the level does not exceed, or the last index when
	 * the level exceeds them all; a gift without levels gives -1. With thresholds {10, 20, 30},
	 * level 5 gives 0, level 15 gives 1 and level 35 gives 2.
	 */
	public int checkLevel(int level) {
		if (isLevelGift()) {
			for (int i = 0; i < multiLevel.length; i++) {
				if (level <= multiLevel[i]) {
					return i;
				}
			}
			return multiLevel.length - 1;
		} else {
			return -1;
		}
	}

	public boolean isInVideo() {
		if (invideo == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查金币是否足够
	 * @param context
	 * @param count
	 * @return
	 */
	public boolean checkMoneyEnough(Context context, int count) {
		// True means the balance is short and a toast has been shown; false means the send can go
		// ahead.
		if(CommonSetting.getInstance().getMoney()<(this.price * count)) {
			Util.showToast(R.string.kk_money_not_enough);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查金币是否足够
	 * @param context
	 * @param count
	 * @param callback 当金币不足时的回调（参数为该礼物最大可以送的数量）
	 * @return
	 */
	public boolean checkMoneyEnough(Context context, int count, final Callback1<Integer> callback) {
		if(CommonSetting.getInstance().getMoney()<(this.price * count)) {
			// The largest count the balance can pay for, rounded down: with 250 money and a price
			// of 100 this is 2, and the dialog offers to send 2.
			int maxNum = (int) (CommonSetting.getInstance().getMoney() / this.price);

			// When not even one unit is affordable, only the toast appears. Otherwise the dialog's
			// positive button passes maxNum to the callback, which runs only if the user taps it.
			if (maxNum > 0) {
				String sendNum = maxNum + " " + unit;
				String voiceMessage = ResourceUtil.getString(R.string.kk_money_send_all, sendNum + " \"" + this.name + "\"");
				String voiceButton = ResourceUtil.getString(R.string.kk_stock_gift_send_x, sendNum);
				new KKDialog.Builder(context)
						.setMessage(voiceMessage)
						.setPositiveButton(voiceButton, dialog -> callback.invoke(maxNum))
						.create()
						.show();
			} else {
				Util.showToast(R.string.kk_money_not_enough);
			}
			// Returns true in both branches so the caller stops its own send; a send with the
			// smaller count can only happen through the callback.
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "Gift[id=" + id + ",name=" + name + "]";
	}

	public boolean isGameGift() {
		return (giftConfigType & 0xFF) == TYPE_GAME;
	}

	/**
	 * Reads the second byte, unlike the other kind checks, so a rank gift can also carry a
	 * low-byte kind.
	 */
	public boolean isRankGift() {
		return ((giftConfigType >> 8) & 0xFF) == TYPE_RANK;
	}

	public boolean isShopGift() {
		return (giftConfigType & 0xFF) == TYPE_SHOP_GIFT;
	}

	public boolean isPasswordGift() {
		return (giftConfigType & 0xFF) == TYPE_PASSWORD_GIFT;
	}

	public boolean isBigEventGift() {
		return (giftConfigType & 0xFF) == TYPE_BIG_EVENT;
	}

	public boolean isCompetitiveGift() {
		return (giftConfigType & 0xFF) == TYPE_COMPETITIVE_INTERACTION;
	}

	public boolean isProbabilityGift() {
		return (giftConfigType & 0xFF) == TYPE_PROBABILITY;
	}

	public boolean isMixGift() {
		return (giftConfigType & 0xFF) == TYPE_MIX_GIFT;
	}

	public boolean isNoGroupSend() {	// 只能单个送
		return isProbabilityGift();
	}

	/**
	 * Competitive and probability gifts are limited to one per send; isNoGroupSend covers
	 * probability gifts only.
	 */
	public boolean onlySendOne() {
		return isCompetitiveGift() || isProbabilityGift();
	}

	public boolean isUnshowContinueGift() {
		return isBigEventGift() || isCompetitiveGift();
	}

	/**
	 * 获取礼物视频类型
	 *
	 * @return
	 */
	public int getLuxury() {
		// Packs newPlayType above the luxury value: newPlayType 2 and luxury 5 give 2 << 4 | 5 =
		// 37.
		return newPlayType << 4 | luxury;
	}

	/**
	 * 获取APNG下载地址
	 *
	 * @return
	 */
	public String getApngUrl() {
		// Only luxury 6 has an APNG; every other gift returns null, which getAPNGName and
		// getAPNGPath pass on.
		if (this.luxury == 6) {
			String url = GiftDataManager.getInstance().getBaseUrl() + id + GiftDataManager.getInstance().getGiftHost();
			return url;
		}

		return null;
	}

	/**
	 * 获取貔貅动态url
	 *
	 * @return
	 */
	public String getSvgUrl() {
		String url = null;
		if (svgShowType == 1) {
			//需要显示svga动画
			url = GiftDataManager.getInstance().getThumbHost() + id + GiftDataManager.getInstance().getIconHost();
		}

		// The prefix check rejects any result that does not begin with http, including one that
		// begins with the text "null" when a host getter returns null.
		if (url != null && url.startsWith("http")) {
			return url;
		}
		return null;
	}

	/**
	 * 获取貔貅动态音频url
	 *
	 * @return
	 */
	public String getSvgaMusicUrl() {
		// Only the low nibble counts here, so newPlayType 0x13 reads as 3 and yields a music URL.
		int playType = newPlayType & 0xF;
		if (playType == 3 || playType == 4) {
			String url = GiftDataManager.getInstance().getBadgeSuffix() + id + GiftDataManager.getInstance().getSpareSuffix();
			return url;
		}

		return null;
	}

	/**
	 * 获取APNG文件名称
	 *
	 * @return
	 */
	public String getAPNGName() {
		String url = getApngUrl();
		if (!TextUtils.isEmpty(url)) {
			StringBuffer sb = new StringBuffer();
			// The file name is the decimal hash of the URL, which may carry a leading minus sign.
			sb.append(url.hashCode());

			return sb.toString().trim();
		}

		return null;
	}

	/**
	 * 获取APNG文件地址
	 *
	 * @return
	 */
	public String getAPNGPath() {

		String url = getApngUrl();
		if (!TextUtils.isEmpty(url)) {
			StringBuffer sb = new StringBuffer();
			// Directory followed by the same hash that getAPNGName returns, with no separator
			// inserted between them.
			sb.append(DownloadAndZipManager.getInstance().getApngDir());

			sb.append(url.hashCode());

			return sb.toString().trim();
		}

		return null;
	}

	/**
	 * 获取动效地址
	 *
	 * @param args 智能礼物等级
	 * @return
	 */
	public String getPlayUrl(int... args) {
		// The low nibble of newPlayType picks the source. Values 1–2 use the play host, 3–6 use
		// the extra host, and anything else uses the light host with overrides by luxury. The
		// first two groups always append ?v=version.
		int playType = newPlayType & 0xF;
		switch (playType) {
			case 1:
			case 2:
				String url = GiftDataManager.getInstance().getPlayHost() + id + GiftDataManager.getInstance().getPlaySuffix();
				return url + "?v=" + version;
			case 3:
			case 4:
			case 5:
			case 6:
				url = GiftDataManager.getInstance().getExtraHost() + id + GiftDataManager.getInstance().getExtraSuffix();
				return url + "?v=" + version;
			case 0:
			default:
				url = GiftDataManager.getInstance().getLightHost() + id + GiftDataManager.getInstance().getLightSuffix();
				// Luxury 3 switches to the tag host and suffix, read as fields of GiftDataManager,
				// with the version appended; the plain light URL carries no version.
				if (luxury == 3) {
					url = GiftDataManager.getInstance().tagHost + id + GiftDataManager.getInstance().tagSuffix + "?v=" + version;
				} else if (luxury == 6) {
					// A fresh Gift with only id and luxury copied yields the same local file path
					// as this gift, because getAPNGPath depends on nothing else; the result is a
					// file path, not a URL.
					Gift gift = new Gift();
					gift.setId(id);
					gift.setLuxury(luxury);
					url = gift.getAPNGPath();
				} else if (luxury > 0 && isLevelGift() && null != args && args.length > 0) {
					// Level 0 keeps the plain light URL, while level 1 or above inserts _level, so
					// id 8 at level 2 becomes host + "8_2" + suffix. isLevelGift is checked first,
					// so checkLevel never returns -1 here.
					int level = checkLevel(args[0]);
					if (level > 0) {
						url = GiftDataManager.getInstance().getLightHost() + id + "_" + level + GiftDataManager.getInstance().getLightSuffix() + "?v=" + version;
					}
				}
				return url;
		}
	}

	public String getVersionKey() {
		return versionKey;
	}

	public GiftBannerInfo getGiftBannerInfo() {
		return giftBannerInfo;
	}

	public int getGiftConfigType() {
		return giftConfigType;
	}

	public String getName() {
		return name;
	}

	public long getPrice() {
		return price;
	}

	public int getIcon() {
		return icon;
	}

	public String getMessage() {
		return message;
	}

	public String getNotice() {
		return notice;
	}

	public boolean isLevelGift() {
		// Null and empty arrays both mean no levels, which keeps checkLevel from indexing an empty
		// array.
		return multiLevel != null && multiLevel.length > 0;

	}

	public boolean isLight() {
		return isLight;
	}

	public void setLight(boolean isLight) {
		this.isLight = isLight;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(long propPrice) {
		this.price = propPrice;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setLuxury(int luxury) {
		this.luxury = luxury;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMultiLevel(int[] multiLevel) {
		this.multiLevel = multiLevel;
	}

	public int[] getMultiLevel() {
		return this.multiLevel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public int getIsForbidden() {
		return isForbidden;
	}

	public void setIsForbidden(int isForbidden) {
		this.isForbidden = isForbidden;
	}

	public int getOfficialtop() {
		return officialtop;
	}

	public void setOfficialtop(int officialtop) {
		this.officialtop = officialtop;
	}

	/**
	 * 合并礼物的信息
	 *
	 * @param newGift
	 */
	public void merge(Gift newGift) {
		// Copies id, price, luxury, icon and officialtop unconditionally, so zeros in newGift
		// overwrite them. Name and unit change only when the new value is non-empty. Version,
		// multiLevel and the other fields are left as they were, and a null newGift changes
		// nothing.
		if (newGift != null) {
			this.id = newGift.getId();
			if (!TextUtils.isEmpty(newGift.getName())) {
				this.name = newGift.getName();
			}
			this.price = newGift.getPrice();
			if (!TextUtils.isEmpty(newGift.getUnit())) {
				this.unit = newGift.getUnit();
			}
			this.luxury = newGift.luxury;
			this.icon = newGift.getIcon();
			this.officialtop = newGift.getOfficialtop();

		}
	}


	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the copy shares the multiLevel array and
		// giftBannerInfo.
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		// Matches on simple class name and id only, so a Gift never equals an object whose class
		// has another simple name, even with the same id.
		if (null != o &&
				o.getClass().getSimpleName().equals(this.getClass().getSimpleName())) {
			return ((Gift) o).getId() == this.id;
		}
		return false;
	}

	@Override
	public int compareTo(Gift another) {
		// Orders by ascending price; equal prices give 0.
		if (another.getPrice() > this.price) {
			// Prices are compared directly rather than subtracted, so large long prices cannot
			// overflow the int result.
			return -1;
		} else if (another.getPrice() < this.price) {
			return 1;
		} else {
			return 0;
		}
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public void setVersionKey(String versionKey) {
		this.versionKey = versionKey;
	}

	public void setGiftBannerInfo(GiftBannerInfo bannerInfo) {
		giftBannerInfo = bannerInfo;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public void setGiftConfigType(int giftConfigType) {
		this.giftConfigType = giftConfigType;
	}

	public void setGoldCoinFlag(int goldCoinFlag) {
		this.goldCoinFlag = goldCoinFlag;
	}

	public int getGoldCoinFlag() {
		return goldCoinFlag;
	}

}
