/*
 * Holds one tracked event and turns it into a pipe-separated upload line ending in a semicolon.
 * toString mixes the record's own fields with the app key, max count and max records read from the
 * StatService instance, so it needs init to have run. Rule.statInfoCallback may append custom
 * fields just before the semicolon.
 */
package com.galmeto.statistics;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.callbacks.Callback1;

public class Statistics {
	private String appVersion;
	private String time;
	private int channel;
	private String pageName;
	private String action;
	private String remark;
	private long userId;
	private String sessionId;
	private int status;
	private String extraValue;

	public String getAction() {
		return action;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public int getChannel() {
		return channel;
	}

	public String getPageName() {
		return pageName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Maps null or empty to "" so toString never writes "null" for text fields.
	 */
	private String orEmpty(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getRemark() {
		return remark;
	}

	public long getUserId() {
		return userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(userId).append("|")
				.append(StatService.getInstance().getAppKey()).append("|")
				.append(orEmpty(appVersion)).append('|').append(channel)
				.append("|").append(orEmpty(pageName)).append("||")
				.append(orEmpty(action)).append("|").append(orEmpty(remark))
				.append('|').append(orEmpty(time)).append('|')
				.append(StatService.getInstance().getMaxCount()).append("|")
				.append(orEmpty(sessionId)).append('|')
				.append(orEmpty(extraValue)).append('|')
				.append(StatService.getInstance().getMaxRecords()).append("|")
				.append(status);
		Callback1<StringBuilder> customStatInfo = Rule.statInfoCallback;
		if (customStatInfo != null) {
			customStatInfo.invoke(sb);
		}
		sb.append(";");

		return sb.toString();
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setExtraValue(String extraValue) {
		this.extraValue = extraValue;
	}

	public String getExtraValue() {
		return extraValue;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * StatService sets this to the record's sequence number.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
