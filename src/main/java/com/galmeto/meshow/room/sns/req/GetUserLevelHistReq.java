package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Asks for one rich-level update of the user's level history (its id): its text, and the id its
 * red envelope is filled under (SendAddRedEvelopeAmountReq).
 */
public class GetUserLevelHistReq extends HttpTask<ObjectValueParser<IMUserLevelUpdateRedEvelopeModel>> {

    public GetUserLevelHistReq(Context context, long userLevelHistId, IHttpCallback<ObjectValueParser<IMUserLevelUpdateRedEvelopeModel>> callback) {
        super(context, callback);
        param("userLevelHistId", userLevelHistId);
    }

    @Override
    public int getRequestType() {
        return 13106;
    }

    @Override
    public ObjectValueParser<IMUserLevelUpdateRedEvelopeModel> getParser() {
        return new ObjectValueParser<IMUserLevelUpdateRedEvelopeModel>() {};
    }
}
