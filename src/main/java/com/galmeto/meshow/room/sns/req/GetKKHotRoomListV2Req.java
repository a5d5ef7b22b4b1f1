/*
 * Asks for a page of hot rooms by page number rather than by start offset; two flags narrow the
 * list, and RoomParser reads the reply for the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Gets a page of the hot rooms (pageIndex counts from 1); isBigRoom and thirdCategory narrow the list.
 */
public class GetKKHotRoomListV2Req extends HttpTask<RoomParser> {

    public GetKKHotRoomListV2Req(Context context, IHttpCallback<RoomParser> callback, int pageIndex, int count,
                                 boolean isBigRoom, int thirdCategory) {
        super(context, callback);
        // Pages are numbered from 1, not offset by item: with count 20, pageIndex 2 asks for the
        // second page, not for the list from item 2.
        param("pageIndex", pageIndex);
        param("count", count);
        // The boolean is sent as a number: true becomes 1, false becomes 0.
        param("isBigRoom", isBigRoom ? 1 : 0);
        param("thirdCategory", thirdCategory);
    }

    @Override
    public int getRequestType() {
        return 18001;
    }

    @Override
    public RoomParser getParser() {
        return new RoomParser();
    }
}
