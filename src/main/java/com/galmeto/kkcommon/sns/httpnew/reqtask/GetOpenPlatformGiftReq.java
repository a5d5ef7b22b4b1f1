/*
 * Requests 12002 with the gift id and hands the callback an ObjectValueParser that reads the reply
 * into a Gift.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/** Asks for a gift of another platform (a negative id), for OpenPlatformMagic.getGift. */
public class GetOpenPlatformGiftReq extends HttpTask<ObjectValueParser<Gift>> {

	/**
	 * Without a Context, the callback gets the reply however long the request takes.
	 */
	public GetOpenPlatformGiftReq(long giftId, IHttpCallback<ObjectValueParser<Gift>> callback) {
		super(callback);
		param("giftId", giftId);
	}

	@Override
	public int getRequestType() {
		return 12002;
	}

	@Override
	public ObjectValueParser<Gift> getParser() {
		return new ObjectValueParser<Gift>(Gift.class);
	}
}
