/*
 * Sends a catalogue id and reads the reply with the nested CataParser, which exposes the parsed
 * ColumnItem list as its public cataList field.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Gets the second-level catalogues of a catalogue ("cataList").
 */
public class GetSecondCataReq extends HttpTask<GetSecondCataReq.CataParser> {

    public static class CataParser extends Parser {
        public List<ColumnItem> cataList;

        @Override
        protected void parseData(JSONObject json) {
            // When "cataList" is absent or not an array, cataList stays null rather than empty, so
            // readers must null-check it. Otherwise Gson builds the list from the array's text.
            JSONArray list = json.optJSONArray("cataList");
            if (list != null) {
                cataList = new Gson().fromJson(list.toString(), new TypeToken<List<ColumnItem>>() { }.getType());
            }
        }
    }

    /**
     * Unlike most requests here, the callback comes before the id and no Context is taken.
     */
    public GetSecondCataReq(IHttpCallback<CataParser> callback, int cataId) {
        super(callback);
        param("cataId", cataId);
    }

    @Override
    public int getRequestType() {
        return 18008;
    }

    @Override
    public CataParser getParser() {
        return new CataParser();
    }
}
