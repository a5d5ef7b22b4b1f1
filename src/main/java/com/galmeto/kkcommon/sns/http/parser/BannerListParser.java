/*
 * Reads the banner array with Gson into ActivityInfo objects.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.ActivityInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A reply holding a channel's banners ("bannerList").
 */
public class BannerListParser extends Parser {
    public ArrayList<ActivityInfo> bannerList;

    @Override
    protected void parseData(JSONObject json) {
        JSONArray banners = json.optJSONArray("bannerList");
        // Without a "bannerList" array the field stays null rather than empty, so callers must
        // check for null.
        if (banners != null) {
            bannerList = new Gson().fromJson(banners.toString(), new TypeToken<ArrayList<ActivityInfo>>() { }.getType());
        }
    }
}
