package com.galmeto.kkcommon.room.gift;

/** The rich level a gift needs (GiftDataManager.setLevelGifts). */
public class LevelGift {
	public int giftId;
	public int richLevel;
}
