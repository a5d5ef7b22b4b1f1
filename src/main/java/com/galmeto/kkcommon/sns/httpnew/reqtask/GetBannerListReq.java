package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Gets the banners of a channel; showWeb also asks for the banners that open a web page.
 */
public class GetBannerListReq extends HttpTask<BannerListParser> {
    /** The channel id of the hot tab. */
    public static final int HOT_CHANNEL = -1;

    public GetBannerListReq(IHttpCallback<BannerListParser> callback, int channel, boolean showWeb) {
        super(callback);
        param("channel", channel);
        param("showWeb", showWeb ? 1 : 0);
    }

    @Override
    public int getRequestType() {
        return 18002;
    }

    @Override
    public BannerListParser getParser() {
        return new BannerListParser();
    }
}
