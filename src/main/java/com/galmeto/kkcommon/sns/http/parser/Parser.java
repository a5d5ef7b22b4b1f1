package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.sns.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply of the HTTP API. Every reply is a JSON object whose "TagCode" is "00000000" on success;
 * any other code is the error code, as a string of digits. A subclass reads its own fields in
 * {@link #parseData(JSONObject)}. The message type is the request's FuncTag, or the type of a
 * message dispatched through HttpMessageDump.
 */
public class Parser {

	private int msgType;
	private long errorCode = ErrorCode.NO_REPLY;
	protected JSONObject json;

	/** Reads the reply text; returns its error code (0 on success). */
	public long parse(String reply) throws JSONException {
		json = new JSONObject(reply);
		String tagCode = json.optString("TagCode", null);
		errorCode = tagCode == null ? ErrorCode.BAD_REPLY : Long.parseLong(tagCode);
		parseData(json);
		return errorCode;
	}

	/** Reads the subclass's fields from the reply; called for errors too (an error may carry data). */
	protected void parseData(JSONObject json) throws JSONException {
	}

	public boolean isSuccess() {
		return errorCode == 0;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/** A value the request attached to its reply (e.g. the id it was about), or null. */
	public Object getExtra(String key) {
		return extras == null ? null : extras.get(key);
	}

	public void putExtra(String key, Object value) {
		if (extras == null) {
			extras = new java.util.HashMap<>();
		}
		extras.put(key, value);
	}

	private java.util.Map<String, Object> extras;

	/** The reply as read, or null before a reply came. */
	public JSONObject getJson() {
		return json;
	}
}
