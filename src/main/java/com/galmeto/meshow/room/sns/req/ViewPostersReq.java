/*
 * Sends no parameters, so the posters are the logged-in actor's. It maps the reply onto a
 * UserPosters through an ObjectValueParser built from the class.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.UserPosters;

/**
 * Gets the logged-in actor's posters and their review states.
 */
public class ViewPostersReq extends HttpTask<ObjectValueParser<UserPosters>> {

    public ViewPostersReq(Context context, IHttpCallback<ObjectValueParser<UserPosters>> callback) {
        super(context, callback);
    }

    @Override
    public int getRequestType() {
        return 18015;
    }

    @Override
    public ObjectValueParser<UserPosters> getParser() {
        // Built from the class object, unlike the parsers elsewhere here that use an anonymous
        // subclass to keep a generic type.
        return new ObjectValueParser<>(UserPosters.class);
    }
}
