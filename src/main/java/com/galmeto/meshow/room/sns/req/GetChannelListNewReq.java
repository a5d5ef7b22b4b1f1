package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.ChannelListParser;

/**
 * Gets the home screen's channels; section names the set of channels a limited app shows, and
 * teenager asks for the teenager channel too.
 */
public class GetChannelListNewReq extends HttpTask<ChannelListParser> {

    public GetChannelListNewReq(IHttpCallback<ChannelListParser> callback, boolean teenager, String section) {
        super(callback);
        param("teenager", teenager ? 1 : 0);
        if (section != null) {
            param("section", section);
        }
    }

    public GetChannelListNewReq(IHttpCallback<ChannelListParser> callback, String section) {
        this(callback, false, section);
    }

    @Override
    public int getRequestType() {
        return 18005;
    }

    @Override
    public ChannelListParser getParser() {
        return new ChannelListParser();
    }
}
