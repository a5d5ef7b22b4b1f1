/*
 * Describes one cell of an asymmetric grid. itemType 1 is a banner, 2 a title and 3 a gift, and
 * the gift constructor sets 3. The span and height ratios feed the AsymmetricItem layout. equals
 * matches titles by type alone, banners by their info, and gifts by the gift and the highlight
 * state.
 */
package com.galmeto.kkcommon.room.gift;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.galmeto.kkcommon.widget.Asymmetric.AsymmetricItem;

@SuppressLint("ParcelCreator")
public class GiftItem implements AsymmetricItem {

    public int itemType;

    public GiftBannerInfo bannerInfo;

    public Gift gift;

    /**
     * Raises a gift cell's height ratio from 1.1 to 1.3.
     */
    public boolean highlighted = false;

    /** True while the gift's details are still being fetched. */
    public boolean loading;

    public GiftItem() {
    }

    public GiftItem(Gift gift) {
        itemType = 3;
        this.gift = gift;
    }

    @Override
    public float getSpanSize() {
        // A banner spans two columns; titles and gift cells take one.
        return itemType == 1 ? 2 : 1;
    }

    @Override
    public float getHeightRatio() {
        // A banner is 2.2 tall whatever its highlight; other cells are 1.3 when highlighted and
        // 1.1 otherwise.
        return itemType == 1 ? 2.2f : highlighted ? 1.3f : 1.1f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public boolean isTitleType() {
        return itemType == 2;
    }

    public boolean isBannerType() {
        return itemType == 1;
    }

    public boolean isGiftType() {
        return itemType == 3;
    }

    public boolean hasBanner() {
        return isBannerType() && bannerInfo != null;
    }

    /** The red packet item: a banner of a red packet, sent through the bonus pop. */
    public boolean isBonus() {
        return isBannerType() && bannerInfo != null && bannerInfo.isRedpack;
    }

    public boolean hasGift() {
        return isGiftType() && gift != null;
    }

    public boolean isStockGift() {
        return isGiftType() && gift != null && gift instanceof StockGift;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().getSimpleName().equals(GiftItem.class.getSimpleName())) {
            return false;
        }

        // Any two title items are equal, whatever their other fields hold.
        if (itemType == 2 && ((GiftItem) obj).itemType == itemType) {
            return true;
        }

        // Banners compare through GiftBannerInfo.equals, and the other item's info must be
        // non-null.
        if (itemType == 1 && ((GiftItem) obj).itemType == itemType && ((GiftItem) obj).bannerInfo != null && ((GiftItem) obj).bannerInfo.equals(bannerInfo)) {
            return true;
        }

        // Gift cells also need the same highlighted flag, so toggling the highlight makes the item
        // differ from its previous state. An item of any other type, such as 0 from the empty
        // constructor, never equals anything.
        if (itemType == 3 && ((GiftItem) obj).itemType == itemType && ((GiftItem) obj).highlighted == highlighted && ((GiftItem) obj).gift != null && ((GiftItem) obj).gift.equals(gift)) {
            return true;
        }

        return false;
    }
}
