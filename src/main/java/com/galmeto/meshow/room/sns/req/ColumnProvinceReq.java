/*
 * Requests a page of rooms by city id and province id, paged by start and count, and hands the
 * reply to NewRoomParser for the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.NewRoomParser;

/** Fetches a page of the rooms of a city (and its province). */
public class ColumnProvinceReq extends HttpTask<NewRoomParser> {
    public ColumnProvinceReq(Context context, IHttpCallback<NewRoomParser> callback, int cityId, int provinceId, int start, int count) {
        super(context, callback);
        param("cityId", cityId);
        param("provinceId", provinceId);
        param("start", start);
        // The page size goes out under the key "offset". ColumnDataReq uses "count" for the same
        // role, so the two parameter sets are not interchangeable.
        param("offset", count);
    }

    @Override
    public int getRequestType() {
        return 17007;
    }

    @Override
    public NewRoomParser getParser() {
        return new NewRoomParser();
    }
}
