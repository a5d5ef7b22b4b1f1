/*
 * Sends a banner type and channel and reads the reply with a new BannerListParser on each call.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Gets the banners of the VR channel.
 */
public class GetVRBannerListReq extends HttpTask<BannerListParser> {
    /**
     * VR_TYPE and VR_CHANNEL are ready-made values for the type and channel arguments; the
     * constructor itself accepts any pair.
     */
    public static final int VR_TYPE = 1;
    public static final int VR_CHANNEL = 651;

    public GetVRBannerListReq(IHttpCallback<BannerListParser> callback, int type, int channel) {
        super(callback);
        param("type", type);
        param("channel", channel);
    }

    @Override
    public int getRequestType() {
        return 18003;
    }

    @Override
    public BannerListParser getParser() {
        return new BannerListParser();
    }
}
