/*
 * Requests a family's rank by family id. The shared RoomParser reads the room list, so callers get
 * rooms in the order the reply lists them.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Gets a family's rank: its actors' rooms ("roomList"), the most suns ("amount") first.
 */
public class GetFamilyRankReq extends HttpTask<RoomParser> {

    /**
     * Only familyId is sent; the rank is asked for whole, with no paging parameters.
     */
    public GetFamilyRankReq(Context context, int familyId, IHttpCallback<RoomParser> callback) {
        super(context, callback);
        param("familyId", familyId);
    }

    @Override
    public int getRequestType() {
        return 10008008;
    }

    @Override
    public RoomParser getParser() {
        return new RoomParser();
    }
}
