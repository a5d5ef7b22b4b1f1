/*
 * Turns a medal list given as JSON text into UserMedal objects, field by field, and never throws.
 * Text that does not parse is logged, and the method returns the list collected so far, which is
 * then empty.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkbasiclib.struct.UserMedal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads lists that replies and room messages carry as JSON text. */
public class HtmlParser {

    /** A user's medals, e.g. a room message's "sUserMedalList"; empty when the text is no JSON array. */
    public static ArrayList<UserMedal> parseMedalList(String text) {
        ArrayList<UserMedal> medals = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped, so the result can be shorter than the
                // array.
                if (item == null) {
                    continue;
                }
                UserMedal medal = new UserMedal();
                medal.setMedalId(item.optInt("medalId"));
                // A missing string key gives null rather than an empty string; a missing number
                // gives 0.
                medal.setName(item.optString("medalName", null));
                medal.setType(item.optInt("medalType"));
                medal.setLevel(item.optInt("medalLevel"));
                medal.setLightState(item.optInt("lightState"));
                medal.setIconUrl(item.optString("medalIcon", null));
                medal.setLargeIconUrl(item.optString("medalLargeIcon", null));
                medal.setLeftTime(item.optLong("leftTime"));
                medals.add(medal);
            }
        } catch (Exception e) {
            // Any exception is caught here, not only JSONException, and it is only logged.
            com.galmeto.kkcommon.util.Log.warn("HtmlParser", "no medal list: " + text);
        }
        return medals;
    }
}
