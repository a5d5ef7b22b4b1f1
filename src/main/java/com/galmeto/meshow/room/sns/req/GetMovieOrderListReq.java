/*
 * Requests the movie order list of a room by room id and parses the reply into one MovieOrderList
 * object for the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.MovieOrderList;

/** Gets the movies ordered in a room. */
public class GetMovieOrderListReq extends HttpTask<ObjectValueParser<MovieOrderList>> {
    public GetMovieOrderListReq(Context context, long roomId, IHttpCallback<ObjectValueParser<MovieOrderList>> callback) {
        super(context, callback);
        param("roomId", roomId);
    }

    @Override
    public int getRequestType() {
        return 13201;
    }

    @Override
    public ObjectValueParser<MovieOrderList> getParser() {
        // The Class is passed straight to the constructor, so no anonymous subclass is needed
        // here, unlike the parsers built for generic list types.
        return new ObjectValueParser<>(MovieOrderList.class);
    }
}
