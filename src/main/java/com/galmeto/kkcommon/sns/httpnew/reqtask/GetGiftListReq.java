package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.RoomAllGiftLocalSaveParser;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Asks for the whole gift list; its parser fills GiftDataManager and saves the list on the device
 * (RoomAllGiftLocalSaveParser). The version saved last goes with the request.
 */
public class GetGiftListReq extends HttpTask<RoomAllGiftLocalSaveParser> {

	private static long lastLoadTime;

	/** Loads the gift list, unless it was asked for less than a minute ago. */
	public static synchronized void load() {
		long now = System.currentTimeMillis();
		if (lastLoadTime != 0 && now - lastLoadTime < 60000) {
			return;
		}
		lastLoadTime = now;
		HttpTaskManager.getInstance().addTask(new GetGiftListReq(
				Util.readSavedValue(Global.LOCAL_GIFT_DIR, RoomAllGiftLocalSaveParser.VERSION_KEY), null));
	}

	public GetGiftListReq(String savedVersion, IHttpCallback<RoomAllGiftLocalSaveParser> callback) {
		super(callback);
		if (savedVersion != null) {
			param("version", savedVersion);
		}
	}

	@Override
	public int getRequestType() {
		return 12001;
	}

	@Override
	public RoomAllGiftLocalSaveParser getParser() {
		return new RoomAllGiftLocalSaveParser();
	}
}
