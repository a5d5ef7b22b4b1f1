/*
 * Reads "total" and the "episodeList" array, the latter into EpisodeSort objects with Gson. optInt
 * gives 0 when "total" is absent, and episodes stays null without the array. A reply missing both
 * gives a null list and a total of 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.EpisodeSort;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A reply holding a page of short-drama episodes ("episodeList") and their number ("total").
 */
public class EpisodeSortParser extends Parser {
    private List<EpisodeSort> episodes;
    private int episodeTotal;

    @Override
    protected void parseData(JSONObject json) {
        episodeTotal = json.optInt("total");
        JSONArray list = json.optJSONArray("episodeList");
        if (list != null) {
            episodes = new Gson().fromJson(list.toString(), new TypeToken<List<EpisodeSort>>() { }.getType());
        }
    }

    public List<EpisodeSort> getEpisodes() {
        return episodes;
    }

    public int getEpisodeTotal() {
        return episodeTotal;
    }
}
