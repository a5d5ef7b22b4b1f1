package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.room.gift.GiftBannerInfo;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/** Fetches the activity banner shown over the gift panel for a gift; a gift without one gets an empty banner. */
public class RoomGiftBannerInfoReq extends HttpTask<ObjectValueParser<GiftBannerInfo>> {
    public RoomGiftBannerInfoReq(Context context, int giftId, IHttpCallback<ObjectValueParser<GiftBannerInfo>> callback) {
        super(context, callback);
        param("giftId", giftId);
    }

    @Override
    public int getRequestType() {
        return 14041;
    }

    @Override
    public ObjectValueParser<GiftBannerInfo> getParser() {
        return new ObjectValueParser<>(GiftBannerInfo.class);
    }
}
