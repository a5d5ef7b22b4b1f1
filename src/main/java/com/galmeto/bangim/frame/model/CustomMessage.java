/*
 * Turns the first element of a TIM message into one of several custom kinds, kept in messageType,
 * and builds the preview text for it. The constructor decodes that element and parses it as JSON.
 * A "goto" key, then a "pushMsgType" plus "giftName" pair, then the pushMsgType value each set the
 * kind in turn, so a later match replaces an earlier one, and each kind fills its own fields or
 * model. getSummary switches on the kind, and getCustomType, getMessageKind and isType expose it.
 */
package com.galmeto.bangim.frame.model;

import android.text.TextUtils;

import com.galmeto.bangim.BangIM;
import com.galmeto.bangim.R;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 * 
 */
public class CustomMessage extends Message {
	//初始类型都是自定义的
	private int messageType = 0;

	/**
	 * Stays null when the message has no elements, the first element isn't custom, or decoding or
	 * parsing fails. In that case messageType stays 0.
	 */
	private JSONObject json;

	//申请家族审核
	private long familyId;
	private String portrait;
	private int gender; // 性别
	//文本图片
	private String text; //文本
	private String thumbnail;//缩列图片
	private String image;//原始图片

	//系统会话的账单
	public IMBillModel billModel;

	//用户升级的通知
	public IMUserUpdateModel userUpdateModel;
	//用户升级拆红包的通知
	public IMUserLevelUpdateRedEvelopeModel levelUpdateRedEnvelopeModel;
	//自动回复的消息
	public Object content;



	public CustomMessage(TIMMessage message) {
		this.timMessage = message;
		if (message.getElementCount() > 0) {
			TIMElem elem = message.getElement(0);
			if (elem instanceof TIMCustomElem) {
				TIMCustomElem e = (TIMCustomElem) elem;
				try {
					// Decoding takes two steps: the bytes become a UTF-8 string, and that string
					// is URL-decoded before JSON parsing. Any exception here or in a later getInt
					// or getString lands in the catch below and keeps whatever kind was set so
					// far. For example, kind 10 without "content" keeps content null.
					String data = new String(e.getData(), "UTF-8");
					json = new JSONObject(URLDecoder.decode(data,"UTF-8"));
					Log.info("Message", "dataJson " + json);
					//普通的自定义消息
					if (json.has("goto")) {
						messageType = 1;
						parseGoto(json);
					}
					//送花的自定义消息
					if (json.has("pushMsgType") && json.has("giftName")) {

						// Kind 2 can still be replaced below. A message with pushMsgType
						// "videoEnd" and a giftName ends as kind 3.
						messageType = 2;

					}

					String pushMsgType = json.optString("pushMsgType");
					if (!TextUtils.isEmpty(pushMsgType)) {
						if (pushMsgType.equals("videoEnd")) {
							messageType = 3;
						} else if (pushMsgType.equals("videoCancel")) {
							messageType = 4;
						} else if (pushMsgType.equals("familyAudit")) {
							messageType = 5;
							// optLong gives 0 when "familyId" is absent. getInt below throws if
							// "gender" is present but not numeric.
							familyId = json.optLong("familyId");
							if(json.has("portrait")){
								portrait = json.optString("portrait");
                            }
                            if(json.has("gender")){
                                gender = json.getInt("gender");
                            }
						} else if (pushMsgType.equals("textAndImage")) {
							//文本图片信息
							messageType = 6;
							text = json.optString("text");
							thumbnail = json.optString("thumbnail");
							image = json.optString("image");
						}else if (pushMsgType.equals("orderMsgType")){
							//系统会话账户信息
							messageType = 7;
							// The whole JSON object is handed to Gson, so the bill, level-up and
							// red-envelope models read their fields straight from the push
							// payload.
							billModel = GsonUtil.fromJson(json.toString(),IMBillModel.class);
						}else if (pushMsgType.equals("UserLevelUpdate")) {
							//用户升级信息
							messageType = 8;
							userUpdateModel = GsonUtil.fromJson(json.toString(),IMUserUpdateModel.class);
						}else if (pushMsgType.equals("UserLevelUpdateRedEvelope")) {
							//用户升级拆红包信息
							messageType = 9;
							levelUpdateRedEnvelopeModel = GsonUtil.fromJson(json.toString(),IMUserLevelUpdateRedEvelopeModel.class);
						}else if (pushMsgType.equals("autoSend")) {
							//自动消息的自定义消息的消息
							messageType = 10;
							content = json.getString("content");
							//自己发出的自动消息加上提示
							if (ImUtil.parseUserId(message.getSender()) == CommonSetting.getInstance().getUserId()){
								content =  ResourceUtil.getString(R.string.im_auto_msg_with_hint, content);
							}

						}else if (pushMsgType.equals("CustomMsg")) {
							//自定义的消息
							messageType = 11;
							content = json.getString("content");

						}
					}

				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				Log.error("Message", "CustomMessage no TIMCustomElem");
			}
		} else {
			Log.error("Message", "CustomMessage no Elements");
		}
	}
//	{"goto":"{\"type\":2,\"param\":\"30034000\",\"highlighter\":\"aaa\",\"title\":\"Hottyourlivestream\"}","message":"Forthebestperformanceofyourlivestream..."}
	private void parseGoto(JSONObject data) {
		try{
			String jsonString = data.optString("goto");
			JSONObject gotoSon = new JSONObject(jsonString);
			int type = gotoSon.optInt("type");
			String title = gotoSon.optString("title");
			String param = gotoSon.optString("param");
			String url = gotoSon.optString("url");
			String highlighter = gotoSon.optString("highlighter");
			text = data.optString("message");
		}catch(JSONException e){
			e.printStackTrace();
		}

	}

	@Override
	public CharSequence getSummary() {
		if (messageType == 2) {
			return BangIM.getContext().getString(R.string.summary_gift);
		} else if (messageType == 1) {
			return text;
		} else if ((messageType == 3) && json != null) {
			return json.optString("content");
		} else if (messageType == 4) {
			return isSelf() ? BangIM.getContext().getString(R.string.kk_have_cancel) : BangIM.getContext().getString(R.string.kk_opp_have_cancel);
		} else if ((messageType == 5) && json != null){
			return json.optString("content");
		} else if(messageType == 6){
			//支持图片信息显示
			if(!TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(image) ){
				return ResourceUtil.getString(R.string.summary_image);
			}else {
				return text;
			}
		}else if(messageType == 7){
			// The total is divided by 100 and shown with two decimals, so 12345 becomes "123.45".
			// Locale.US keeps the dot as the decimal separator.
			return  ResourceUtil.getString(R.string.kk_im_bill, String.format(Locale.US,"%.2f", (float)billModel.getTotal()/100));
		}else if(messageType == 8){
			return (userUpdateModel != null && !TextUtils.isEmpty(userUpdateModel.getContent())) ? userUpdateModel.getContent() : "";
		}else if(messageType == 9){
			//升级拆红包的通知
			return (levelUpdateRedEnvelopeModel != null && !TextUtils.isEmpty(levelUpdateRedEnvelopeModel.getContent())) ? levelUpdateRedEnvelopeModel.getContent() : "";
		}else if(messageType == 10){
			//自动回复的通知
			return content != null ? (String)content : "";
		}else if(messageType == 11){
			//自定义消息
			return json.optString("content");
		}

		return BangIM.getContext().getString(R.string.kk_im_not_support);
	}
	
	/**
	 * Returns the same value as getMessageKind and isType.
	 */
	public int getCustomType(){
		return messageType;
	}

	public JSONObject getJson() {
		return this.json;
	}
	
	public String getPortrait() {
		return this.portrait;
	}

    public int getGender() {
        return this.gender;
    }
	
	public long getFamilyId() {
		return this.familyId;
	}

	public String getImage() {
		return image;
	}

	public int getMessageKind() {
		return messageType;
	}


	public String getText() {
		return text;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public boolean isType(int type){
		return messageType == type;
	}

}
