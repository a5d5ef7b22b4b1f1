/*
 * Groups gifts under one category id in a synchronized Vector, together with a banner, a sort
 * index and a name. Categories sort by sortIndex and are equal when their ids match. A category
 * counts as non-empty when its banner has an activity or a red packet, even if it holds no gifts.
 * updateStockGift adds, updates or removes one stock gift in place by its id.
 */
package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.cfg.AppConfig;

import java.util.Vector;

public class GiftCategory implements Comparable<GiftCategory> {

	protected int    categoryId;
	protected String categoryName;
	protected Vector<Gift>      gifts;
	protected int               sortIndex;
	protected GiftBannerInfo    bannerInfo;

	/**
	 * The list and the banner both start non-null, so the methods below can use them before any
	 * setter runs.
	 */
	public GiftCategory() {
		gifts = new Vector<Gift>();
		bannerInfo = new GiftBannerInfo();
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void addGift(Gift gift) {
		gifts.add(gift);
	}

	public void setBannerInfo(GiftBannerInfo bannerInfo) {
		this.bannerInfo = bannerInfo;
	}

	public void setGifts(Vector<Gift> gifts) {
		// Copies into the existing vector rather than keeping the caller's, so a vector returned
		// earlier by getGifts sees the new contents.
		this.gifts.clear();
		this.gifts.addAll(gifts);
	}

	public void clearGifts(){
		gifts.clear();
	}

	public Vector<Gift> getGifts() {
		return this.gifts;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof GiftCategory) {
			return ((GiftCategory) o).getCategoryId() == categoryId;
		}
		return false;
	}

	public int getCategoryId() {
		return categoryId;
	}

	/**
	 * 获取分组名称
	 *
	 * @return
	 */
	public String getCategoryName() {
		return categoryName;
	}

	public GiftBannerInfo getBannerInfo() {
		return bannerInfo;
	}

	/**
	 * Adds a placeholder StockGift when no equal gift is listed and count is positive. It then
	 * scans from the end for the first entry with this id. A non-activity stock gift with count at
	 * or below zero is removed; any other stock gift gets the count, and the unit when that is
	 * non-null. A plain Gift with that id ends the scan unchanged. Scanning backwards keeps the
	 * remove index valid and reaches a just-appended placeholder first.
	 */
	public void updateStockGift(int id, long count, int validateType, String unit) {
		StockGift tempGift = new StockGift();
		tempGift.setId(id);
		tempGift.setGiftCount(count);
		tempGift.setUnit(unit);
		tempGift.setUnvalidCount(validateType);
		if (!gifts.contains(tempGift)) {
			if (count > 0) {
				gifts.add(tempGift);
			}
		}

		for (int i = gifts.size() - 1; i >= 0; i--) {
			Gift tempIGift = gifts.get(i);
			if (tempIGift.getId() == id) {
				if (tempIGift instanceof StockGift) {
					StockGift stockGift = (StockGift) tempIGift;
					if (!stockGift.isActivityGift() && count <= 0) {
						gifts.remove(i);
					} else {
						stockGift.setGiftCount(count);
						if (unit != null) {
							tempIGift.setUnit(unit);
						}
					}
				}
				break;
			}
		}
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	@Override
	public int compareTo(GiftCategory another) {
		// Ties also return 1, so two categories are never reported as equal in order.
		if (another.getSortIndex() > this.sortIndex) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * 清空相关参数
	 */
	public void reset() {
		this.categoryName = null;
		if (gifts != null) {
			gifts.clear();
		}
		// reset leaves categoryId and bannerInfo as they were.
		this.sortIndex = 1;
	}

	/** True when the category has an activity whose details the panel shows. */
	public boolean needShowDetail() {
		return bannerInfo != null && bannerInfo.activityId > 0;
	}

	public boolean isSpecialCategory() {
		// Special only while the dream shop setting is on and its catalog id equals this
		// category's id.
		return AppConfig.getInstance().getConfig().isDreamShopNormal() && AppConfig.getInstance().getConfig().getDreamShopGiftCatalogId() == categoryId;
	}

	public boolean isEmpty() {
		// A banner with an activity or a red packet keeps the category non-empty even when it
		// holds no gifts.
		if (bannerInfo != null) {
			if (bannerInfo.activityId > 0) {
				return false;
			}
			if (bannerInfo.isRedpack) {
				return false;
			}
		}

		return gifts == null || gifts.size() <= 0;
	}

	@Override
	public String toString() {
		return "GiftCategory[id=" + categoryId + ",categoryName=" + categoryName + ",giftSize=" + gifts.size() + "]";
	}
}
