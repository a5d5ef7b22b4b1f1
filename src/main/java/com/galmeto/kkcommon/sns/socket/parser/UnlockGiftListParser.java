/*
 * Reads the list of gift unlock states from the message's list string and hands every entry,
 * unfiltered, to GiftDataManager.setUnlockGiftList, then refreshes icons with argument 2. Each
 * element becomes an UnLockGift whose giftId, message and isForbidden are set only when present.
 * Any exception, including one from a non-object element, aborts the batch before the manager is
 * called. An empty array likewise calls nothing.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.UnLockGift;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnlockGiftListParser extends SocketBaseParser {
	private static final String TAG = UnlockGiftListParser.class.getSimpleName();

	public UnlockGiftListParser(JSONObject jsonObject) {
		super(jsonObject);
	}

	private void parseGiftUnlock(String jsonObjectString) {
		Log.info(TAG, "parseGiftUnlock->" + jsonObjectString);
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonObjectString);
			int len = jsonArray.length();
			if (len > 0) {
				ArrayList<UnLockGift> unLockGifts = new ArrayList<UnLockGift>();
				for (int index = 0; index < len; index++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(index);
					Log.debug(TAG, "unlock gift json:" + jsonObject.toString());
					UnLockGift gift = new UnLockGift();
					if (jsonObject.has("giftId")) {
						gift.setGiftId(jsonObject.getInt("giftId"));
					}
					if (jsonObject.has("message")) {
						gift.setMessage(jsonObject.getString("message"));
					}
					if (jsonObject.has("isForbidden")) {
						gift.setIsForbidden(jsonObject.getInt("isForbidden"));
					}
					// Every parsed entry is added, unlike the stock list, which drops gifts whose
					// counts are both zero.
					unLockGifts.add(gift);
				}
				GiftDataManager.getInstance().setUnlockGiftList(unLockGifts);
				GiftDataManager.getInstance().refreshGiftIcons(2);
			}
		} catch (Exception ex) {
			Log.info(TAG, "parseGiftUnlock Exception : " + ex.toString());
			ex.printStackTrace();
		}
	}

	public void parse() {
		if (json.has("list")) {
			parseGiftUnlock(getString("list"));
		}
	}
}
