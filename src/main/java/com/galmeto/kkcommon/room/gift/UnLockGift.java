package com.galmeto.kkcommon.room.gift;

/**
 * Whether the user may send a gift (the room socket's unlock list): isForbidden 1 locks it, and
 * message says why.
 */
public class UnLockGift {

	private int giftId;
	private String message;
	private int isForbidden;

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getIsForbidden() {
		return isForbidden;
	}

	public void setIsForbidden(int isForbidden) {
		this.isForbidden = isForbidden;
	}
}
