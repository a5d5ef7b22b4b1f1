/*
 * Fetches a page of rooms in a column. All three constructors funnel into the seven-argument one,
 * which sets the column id, CDN flag, paging and stream source type; RoomParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.ColumnItem;

/**
 * Gets a page of the rooms of a column (channel).
 */
public class ColumnDataReq extends HttpTask<RoomParser> {

    public ColumnDataReq(Context context, IHttpCallback<RoomParser> callback, int columnId, ColumnItem.cdnState cdnState,
                         int start, int count, int streamSourceType) {
        super(context, callback);
        param("cataId", columnId);
        // The enum is flattened to a number: CDN_HAVE sends 1, and every other state sends 0.
        param("cdn", cdnState == ColumnItem.cdnState.CDN_HAVE ? 1 : 0);
        param("start", start);
        param("count", count);
        // This is 0 whenever the request is built through the six-argument constructor that takes
        // a Context.
        param("streamSourceType", streamSourceType);
    }

    /**
     * Convenience form that sends streamSourceType 0.
     */
    public ColumnDataReq(Context context, IHttpCallback<RoomParser> callback, int columnId, ColumnItem.cdnState cdnState,
                         int start, int count) {
        this(context, callback, columnId, cdnState, start, count, 0);
    }

    /**
     * Form without a Context; it passes null as the Context to the main constructor.
     */
    public ColumnDataReq(IHttpCallback<RoomParser> callback, int columnId, ColumnItem.cdnState cdnState,
                         int start, int count, int streamSourceType) {
        this(null, callback, columnId, cdnState, start, count, streamSourceType);
    }

    @Override
    public int getRequestType() {
        return 18004;
    }

    @Override
    public RoomParser getParser() {
        return new RoomParser();
    }
}
