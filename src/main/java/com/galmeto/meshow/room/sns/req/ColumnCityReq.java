/*
 * Requests one page of a city column's rooms by city name. start and count page through the list,
 * the CDN state is sent as its enum name, and NearByParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.NearByParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.ColumnItem;

/** Fetches a page of the city column's rooms, when the user's city is unknown. */
public class ColumnCityReq extends HttpTask<NearByParser> {
    /**
     * No Context is taken, so the callback-only super constructor is used.
     */
    public ColumnCityReq(IHttpCallback<NearByParser> callback, String cityName, ColumnItem.cdnState cdnState, int start, int count) {
        super(callback);
        param("cityName", cityName);
        // The enum's name() is sent, so CDN_HAVE goes out as the text "CDN_HAVE". ColumnDataReq
        // sends 1 or 0 for the same enum instead.
        param("cdn", cdnState.name());
        param("start", start);
        // The page size goes out under the key "offset", not "count".
        param("offset", count);
    }

    @Override
    public int getRequestType() {
        return 17006;
    }

    @Override
    public NearByParser getParser() {
        return new NearByParser();
    }
}
