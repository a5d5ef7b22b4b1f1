package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.GiftRankInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gets a rank list: rankType 12 the last hour's actors (as one GiftRankInfo whose topUsers are
 * the rooms), another type the gifts of the last week with their top senders ("rankList").
 */
public class GetRankListReq extends HttpTask<ObjectValueParser<ArrayList<GiftRankInfo>>> {

    private static final Type LIST_TYPE = new TypeToken<ArrayList<GiftRankInfo>>() {}.getType();

    public GetRankListReq(Context context, int rankType, int timeType, IHttpCallback<ObjectValueParser<ArrayList<GiftRankInfo>>> callback) {
        super(context, callback);
        param("rankType", rankType);
        param("timeType", timeType);
    }

    @Override
    public int getRequestType() {
        return 18019;
    }

    @Override
    public ObjectValueParser<ArrayList<GiftRankInfo>> getParser() {
        return new ObjectValueParser<ArrayList<GiftRankInfo>>(LIST_TYPE) {
            @Override
            protected ArrayList<GiftRankInfo> parseValue(JSONObject json) {
                JSONArray list = json.optJSONArray("rankList");
                return list == null ? new ArrayList<>() : new Gson().fromJson(list.toString(), LIST_TYPE);
            }
        };
    }
}
