/*
 * Loads the goods an actor's room shows. The actor id is the only parameter, and the nested
 * BringGoodsParser turns the reply's "goodsList" array into BringGoodInfo objects, which callers
 * read through getGoods.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Gets the goods an actor's room shows.
 */
public class GetBringGoodsListReq extends HttpTask<GetBringGoodsListReq.BringGoodsParser> {

    public GetBringGoodsListReq(Context context, long actorId, IHttpCallback<BringGoodsParser> callback) {
        super(context, callback);
        param("actorId", actorId);
    }

    @Override
    public int getRequestType() {
        return 16009;
    }

    @Override
    public BringGoodsParser getParser() {
        return new BringGoodsParser();
    }

    /**
     * Public and static, so callers can name it as the callback's parser type and read the parsed
     * list.
     */
    public static class BringGoodsParser extends Parser {
        /**
         * Starts empty, so getGoods returns an empty list rather than null when the reply has no
         * "goodsList".
         */
        private ArrayList<BringGoodInfo> goods = new ArrayList<>();

        @Override
        protected void parseData(JSONObject json) {
            JSONArray list = json.optJSONArray("goodsList");
            if (list != null) {
                // The TypeToken keeps the element type, which ArrayList.class alone would lose, so
                // Gson builds BringGoodInfo objects for each entry.
                goods = new Gson().fromJson(list.toString(), new TypeToken<ArrayList<BringGoodInfo>>() {
                }.getType());
            }
        }

        public ArrayList<BringGoodInfo> getGoods() {
            return goods;
        }
    }
}
