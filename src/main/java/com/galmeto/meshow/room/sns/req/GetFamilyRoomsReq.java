/*
 * Requests one page of a family's rooms by family id, start and count, and RoomParser reads the
 * reply. Unlike GetFamilyRankReq, this request pages.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Gets a page of a family's rooms ("roomList", "total").
 */
public class GetFamilyRoomsReq extends HttpTask<RoomParser> {

    public GetFamilyRoomsReq(Context context, int familyId, int start, int count, IHttpCallback<RoomParser> callback) {
        super(context, callback);
        param("familyId", familyId);
        param("start", start);
        // The page size goes out under "count"; to fetch the next page, a caller moves start
        // forward by count.
        param("count", count);
    }

    @Override
    public int getRequestType() {
        return 18018;
    }

    @Override
    public RoomParser getParser() {
        return new RoomParser();
    }
}
