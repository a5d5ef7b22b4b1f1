/*
 * Fills three public fields from the reply with one shared Gson. GetRewardParser calls this first
 * and then reads its own fields.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The reply with the user's gold tasks, his check-in and his streak bonus. */
public class GetUserTaskListParser extends Parser {
    private static final Gson GSON = new Gson();

    public ArrayList<GoldTaskInfo> taskList;
    public CheckInInfo checkInInfo;
    public CheckInInfo bonusInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // Each key is optional, and a missing one leaves its field null. A key that is present
        // with the wrong JSON type makes getJSONArray or getJSONObject throw JSONException.
        if (json.has("taskList")) {
            taskList = GSON.fromJson(json.getJSONArray("taskList").toString(), new TypeToken<ArrayList<GoldTaskInfo>>() {
            }.getType());
        }
        if (json.has("checkIn")) {
            checkInInfo = GSON.fromJson(json.getJSONObject("checkIn").toString(), CheckInInfo.class);
        }
        if (json.has("bonus")) {
            // The bonus is read into CheckInInfo as well.
            bonusInfo = GSON.fromJson(json.getJSONObject("bonus").toString(), CheckInInfo.class);
        }
    }
}
