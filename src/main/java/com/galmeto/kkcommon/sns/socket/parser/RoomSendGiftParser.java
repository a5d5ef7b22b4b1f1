/*
 * Turns one gift-sending socket message into a sender RoomMember, a receiver RoomMember and the
 * gift's id, count, price, unit, combo and display fields. parse2 must run before any getter,
 * since every field keeps its default until then. It must also run before release, because parse2
 * reads json directly and fails once json is null. Most values come through the base getters, so
 * an absent key yields -1 or null rather than an error. Gift resources come from the
 * GiftDataManager singleton, both during parsing and lazily in getPlayUrl.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.LevelNodeParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserPropBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSendGiftParser extends SocketBaseParser {
	private static final String TAG = RoomSendGiftParser.class.getSimpleName();
	private RoomMember sender;
	private RoomMember receiver;
	
	private long sendPrice;
	private int roomId;
	private int giftId;
	public int giftCount;
	private String giftName;
	private String giftDetail;
	private int luxury;
	private int newPlayType;
	public String hitId;
	public int hitTimes;
	public int hitCount;
	public int invideo;
	public int moneyType;
	public int showCount;

	private String playUrl;

	private String unit;

	public RoomSendGiftParser(JSONObject jsonObject) {
		super(jsonObject);
	}
	
	public int getGiftCount() {
		return giftCount;
	}
	
	public int getGiftId() {
		return giftId;
	}
	
	public String getGiftName() {
		return giftName;
	}
	
	/**
	 * Fills playUrl lazily from the gift the manager supplies, keyed by the total hits: hitTimes 3
	 * and giftCount 10 ask for the URL for 30. The method returns whatever playUrl holds when
	 * fetchGift returns, so this call gets null if the callback has not run yet; once set, the
	 * value is reused.
	 */
	public String getPlayUrl() {
		if(playUrl == null) {
			GiftDataManager.getInstance().fetchGift(giftId, new Callback1<Gift>() {
				@Override
				public void invoke(Gift gift){
					playUrl = gift.getPlayUrl(hitTimes * giftCount);
				}
			});
		}
		return playUrl;
	}

	public boolean isInvideo(){
		return invideo == 1;
	}

	/**
	 * Puts newPlayType above the low four bits and luxury in them: newPlayType 2 and luxury 3 give
	 * 32 | 3 = 35. A missing luxury reads as -1, whose bits are all set, so the result is then -1
	 * whatever newPlayType is.
	 */
	public int getLuxuryCode() {
		return (newPlayType << 4 | luxury);
	}

	public int getRoomId() {
		return roomId;
	}

	public RoomMember getSender() {
		return sender;
	}
	
	public RoomMember getReceiver() {
		return receiver;
	}

	public long getSendPrice() {
		return sendPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void parse2() {
		int senderId = getInt("sUserId");
		String senderName = getString("sNickname");
		boolean senderIsMys = getInt("sIsMys") == 1;
		int senderSex = getInt("sGender");
		String senderPortrait = getString("sPortrait");
		String senderPropList = getString("sPropList");
		int isRoomAdmin = getInt("sIsRoomAdmin");
		sender = new RoomMember();
		sender.setUserId(senderId);
		sender.setNickName(senderName);
		sender.setMys(senderIsMys);
		sender.setSex(senderSex);
		sender.adminFlag = isRoomAdmin;
		sender.setStarLevel(getInt("sStarLevel"));
		String bLevelNode = getString("sBLevel");
		if (!TextUtils.isEmpty(bLevelNode)) {
			LevelNodeParser levelNodeParser = new LevelNodeParser();
			levelNodeParser.parseLevelNode(bLevelNode);
			sender.setLevelNode(levelNodeParser.getLevelNode());
		}
		
		// The prop list arrives as a JSON string and is parsed with Gson. Each entry's large and
		// small image URLs get pathPrefix prepended, or an empty string when the message has none.
		// Without sUserPropList the sender gets an empty list, and a JSONException skips
		// setUserPropList altogether.
		try {
			ArrayList<UserPropBean> list = new ArrayList<>();
			if (json.has("sUserPropList")){
				JsonArray array = new JsonParser().parse(json.getString("sUserPropList")).getAsJsonArray();
				for (JsonElement element: array){
                    UserPropBean userPropBean = GsonUtil.fromJson(element, UserPropBean.class);
                    userPropBean.setLargeUrl(optString(json,"pathPrefix") + userPropBean.getLargeUrl());
                    userPropBean.setSmallUrl(optString(json,"pathPrefix") + userPropBean.getSmallUrl());
                    list.add(userPropBean);
				}
			}
			sender.setUserPropList(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try{
			String sUserMedal;
			if (json.has("sUserMedalList")){
				sUserMedal=json.getString("sUserMedalList");
				sender.setMedalList(HtmlParser.parseMedalList(sUserMedal));
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		// Only null is skipped, so an empty portrait still becomes the prefix plus "!60"; the
		// receiver below uses an isEmpty check and "!128" instead.
		if (senderPortrait != null) {
			sender.setPortraitUrl(Global.getPortraitPrefix() + senderPortrait + "!60");
		}
		RoomNodeBinder.bind(sender, json);
		if (!TextUtils.isEmpty(senderPropList)) {
			JSONArray array;
			try {
				array = new JSONArray(senderPropList);
				sender.setVip(Util.getVipFromPropList(array));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.debug(TAG, "no propList value");
		}

		int receiverId = getInt("dUserId");
		String receiverName = getString("dNickname");
		boolean isReceiveIsMys = getInt("dIsMys") == 1;
		String receiverPropList = getString("dPropList");
		receiver = new RoomMember();
		receiver.setUserId(receiverId);
		receiver.setNickName(receiverName);
		receiver.setMys(isReceiveIsMys);
		if (!TextUtils.isEmpty(receiverPropList)) {
			JSONArray array;
			try {
				array = new JSONArray(receiverPropList);
				receiver.setVip(Util.getVipFromPropList(array));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.debug(TAG, "no propList value");
		}
		String receiverPortrait = getString("dPortrait");
		if (!TextUtils.isEmpty(receiverPortrait)) {
			receiver.setPortrait256Url(Global.getPortraitPrefix() + receiverPortrait + "!128");
		}

		giftId = getInt("giftId");
		giftCount = getInt("giftCount");
		showCount = getInt("showCount");
		// Read as an int and widened, so the price is limited to the int range, and an absent key
		// stores -1.
		sendPrice = getInt("sendPrice");
		unit = json.optString("unit", ResourceUtil.getString(R.string.kk_ge));
		roomId = getInt("roomId"); // 房间id
		long artistId = getLong("artistId");
		giftName = getString("giftName");
		luxury = getInt("luxury");
		// newPlayType and hitCount use optInt defaults of 0 and 1, unlike the -1 that getInt gives
		// other absent fields.
		newPlayType = json.optInt("newPlayType",0);
		getInt("giftAppId");
		hitId=getString("hitId");
		hitTimes=getInt("hitTimes");
		hitCount=json.optInt("hitCount",1);
		invideo=getInt("invideo");


		// giftDetail keeps the thumbnail URL the manager reports at this moment; getGiftDetail
		// never asks again.
		GiftDataManager.getInstance().fetchGift(giftId);
		giftDetail = GiftDataManager.getInstance().getGiftThumbUrl(giftId);
		moneyType=getInt("moneyType");

		if (json.has("code"))
			getInt("code");
	}

	/**
	 * Call only after parse2; the parsed fields stay usable because they no longer read json.
	 */
	public void release() {
		json = null;
	}

    public String getGiftDetail() {
        return giftDetail;
    }

    /**
     * Returns the string under name, or an empty string when the key is absent or unreadable, so
     * the URL concatenation above gets an empty prefix instead of failing.
     */
    private String optString(JSONObject json, String name){
		String s = "";
		try {
			if (json.has(name)){
				s = json.getString(name);
			}
		} catch (Exception e) {
		}
		return s;
	}
	
}
