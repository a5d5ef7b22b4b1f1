/*
 * Reads a stock gift list from the message's giftList string, turns each entry into a StockGift
 * and merges the result into the GiftDataManager singleton. parse is the entry point, and
 * parseGift does all the work inside one try block. A malformed entry or a non-object element
 * therefore aborts the whole batch, and nothing is merged. An empty array also leaves the manager
 * untouched. The stock category, with id 256 and sort index 3, is registered only when a Context
 * was supplied, since its name comes from a string resource.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.content.Context;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 库存礼物列表解析
 */
public class StockGiftListParser extends SocketBaseParser {
	
	private static final String TAG = StockGiftListParser.class.getSimpleName();
	private Context context;

	public StockGiftListParser(JSONObject jsonObject, Context context) {
		super(jsonObject);
		this.context = context;
	}
	
	private void parseGift(String jsonObjectString) {
		Log.info(TAG, "parseGift->" + jsonObjectString);
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonObjectString);
			int len = jsonArray.length();
			if (len > 0) {
				Vector<Gift> gifts = new Vector<Gift>();
				
				for (int index = 0; index < len; index++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(index);
					Log.debug(TAG, "gift json:" + jsonObject.toString());
					// A missing quantity counts as zero, as does a missing invalidQuantity through
					// optInt.
					long count = 0;
					if (jsonObject.has("quantity")) {
						count = jsonObject.getLong("quantity");
					}
					StockGift stockGift = new StockGift();
					if (jsonObject.has("giftId")) {
						stockGift.setId(jsonObject.getInt("giftId"));
					}
					if (jsonObject.has("giftName")) {
						stockGift.setName(jsonObject.getString("giftName"));
					}
					if (jsonObject.has("unit")) {
						stockGift.setUnit(jsonObject.getString("unit"));
					}
					stockGift.setGiftCount(count);
					stockGift.setUnvalidCount(jsonObject.optInt("invalidQuantity"));
					stockGift.setActivityGift(false);
					stockGift.setPrice(jsonObject.optLong("sendPrice"));
					String desc = jsonObject.optString("desc");
					stockGift.setDesc(desc);
					stockGift.setNotice(desc);
					stockGift.setGoldCoinFlag(jsonObject.optInt("goldCoinFlag"));
					// 添加礼物有效条件：总数大于0 或者 失效总数大于0
					if (stockGift.getGiftCount() > 0 || stockGift.getUnvalidCount() > 0) {
						// An entry with 0 in stock and 2 invalid is still kept; one with both
						// counts at 0 is dropped.
						gifts.add(stockGift);
					}
				}
				if (context != null) {
					GiftCategory category = new GiftCategory();
					category.setCategoryId(256);
					category.setCategoryName(context.getString(R.string.kk_gift_category_stock));
					category.setSortIndex(3);
					GiftDataManager.getInstance().addCategory(category);
				}
				GiftDataManager.getInstance().mergeGifts(gifts, false, true);
				// Icons are refreshed with argument 0 right after the merge; the unlock list
				// parser passes 2.
				GiftDataManager.getInstance().refreshGiftIcons(0);
				gifts.clear();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void parse() {
		if(json.has("giftList")) {
			parseGift(getString("giftList"));
		}
	}
	
}
