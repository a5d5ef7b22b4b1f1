package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.util.ResourceUtil;
import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;

/**
 * A gift the user holds in stock (the stock category, 256): sending it takes it from the stock
 * instead of the balance.
 */
public class StockGift extends Gift {

	private static final long serialVersionUID = 1l;

	/** How many the user holds and may send. */
	private long giftCount;
	/** How many have expired. */
	private long unvalidCount;
	/** An activity's gift stays listed at a count of 0. */
	private boolean activityGift;
	private String desc;
	/** How many were received today (activity gifts). */
	private long getToday;
	/** When an activity gift's count is reset, as the server words it. */
	private String reset;

	public long getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(long giftCount) {
		this.giftCount = giftCount;
	}

	public long getUnvalidCount() {
		return unvalidCount;
	}

	public void setUnvalidCount(long unvalidCount) {
		this.unvalidCount = unvalidCount;
	}

	public boolean isActivityGift() {
		return activityGift;
	}

	public void setActivityGift(boolean activityGift) {
		this.activityGift = activityGift;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getGetToday() {
		return getToday;
	}

	public void setGetToday(long getToday) {
		this.getToday = getToday;
	}

	public String getReset() {
		return reset;
	}

	public void setReset(String reset) {
		this.reset = reset;
	}

	/**
	 * True when fewer than count are held: then, if any are held, a dialog offers to send all that
	 * are held (sendAll), else a toast says the stock is out. False when count can be sent.
	 */
	public boolean checkEnough(Context context, int count, Callback0 sendAll) {
		if (giftCount >= count) {
			return false;
		}
		if (giftCount > 0) {
			String held = giftCount + (getUnit() == null ? "" : " " + getUnit());
			new KKDialog.Builder(context)
					.setMessage(ResourceUtil.getString(R.string.kk_money_send_all, held + " \"" + getName() + "\""))
					.setPositiveButton(ResourceUtil.getString(R.string.kk_stock_gift_send_x, held), dialog -> sendAll.invoke())
					.create()
					.show();
		} else {
			Util.showToast(R.string.kk_gift_stock_insufficient);
		}
		return true;
	}
}
