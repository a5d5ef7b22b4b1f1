/*
 * Applies a single stock gift update. parse reads the gift's id, quantity, invalid quantity, unit
 * and name, and registers the stock category when a Context exists. It then passes the counts and
 * unit to GiftDataManager.refreshStockGiftCount. An absent giftId or quantity arrives as -1 and an
 * absent unit as null, while a missing invalidQuantity defaults to 0. After parse, only
 * getGiftName exposes parsed state.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;

import java.util.ArrayList;

import org.json.JSONObject;

public class StockGiftParser extends SocketBaseParser {

	private int giftId;
	private long quantity;
	private String unit;
	private String giftName;
	private Context context;

	public StockGiftParser(JSONObject jsonObject, Context context) {
		super(jsonObject);
		this.context = context;
	}

	public String getGiftName() {
		return giftName;
	}

	public void parse() {
		giftId = getInt("giftId");
		quantity = getLong("quantity");
		unit = getString("unit");
		giftName = getString("giftName");
		int invalidQuantity = json.optInt("invalidQuantity");

		ArrayList<StockGift> stockGifts = new ArrayList<StockGift>();
		StockGift newStockGift = new StockGift();
		newStockGift.setId(giftId);
		newStockGift.setGiftCount(quantity);
		newStockGift.setUnvalidCount(invalidQuantity);
		if (!TextUtils.isEmpty(unit)) {
			newStockGift.setUnit(unit);
		}
		if (TextUtils.isEmpty(giftName)) {
			newStockGift.setName(giftName);
		}
		newStockGift.setActivityGift(false);
		stockGifts.add(newStockGift);
		// Uses the same category id 256, sort index 3 and resource name as StockGiftListParser.
		if (context != null) {
			GiftCategory category = new GiftCategory();
			category.setCategoryId(256);
			category.setCategoryName(context.getString(R.string.kk_gift_category_stock));
			category.setSortIndex(3);
			GiftDataManager.getInstance().addCategory(category);
		}
		stockGifts.clear();
		GiftDataManager.getInstance().refreshStockGiftCount(giftId, quantity, invalidQuantity, unit);
	}
}
