package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CommodityInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Gets one page of a seller's commodities of a list: 1 the source to choose from, 2 on the shelf,
 * 3 off the shelf, 4 on sale in his room; a keyword keeps the names that hold it. The reply holds the page and the list's total count.
 */
public class GetCommodityListReq extends HttpTask<GetCommodityListReq.CommodityListParser> {

    public GetCommodityListReq(Context context, int sourceType, long targetUserId, String keyword, int start, int num,
                               IHttpCallback<CommodityListParser> callback) {
        super(context, callback);
        param("sourceType", sourceType);
        param("targetUserId", targetUserId);
        if (keyword != null) {
            param("keyword", keyword);
        }
        param("start", start);
        param("num", num);
    }

    @Override
    public int getRequestType() {
        return 16006;
    }

    @Override
    public CommodityListParser getParser() {
        return new CommodityListParser();
    }

    public static class CommodityListParser extends Parser {
        private ArrayList<CommodityInfo> commodities = new ArrayList<>();
        private int count;

        @Override
        protected void parseData(JSONObject json) {
            JSONArray list = json.optJSONArray("commodityList");
            if (list != null) {
                commodities = new Gson().fromJson(list.toString(), new TypeToken<ArrayList<CommodityInfo>>() {
                }.getType());
            }
            count = json.optInt("count");
        }

        public ArrayList<CommodityInfo> getCommodities() {
            return commodities;
        }

        public int getCount() {
            return count;
        }
    }
}
