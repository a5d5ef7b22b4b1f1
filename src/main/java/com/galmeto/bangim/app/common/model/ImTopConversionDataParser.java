package com.galmeto.bangim.app.common.model;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 会话列表: the user ids of the pinned conversations and of the others, each list in the server's order.
 */
public class ImTopConversionDataParser extends Parser {

    public ArrayList<Long> topUserIds = new ArrayList<>();
    public ArrayList<Long> userIds = new ArrayList<>();

    @Override
    protected void parseData(JSONObject json) {
        readIds(json.optJSONArray("topUserIds"), topUserIds);
        readIds(json.optJSONArray("userIds"), userIds);
    }

    private static void readIds(JSONArray array, ArrayList<Long> into) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                into.add(array.optLong(i));
            }
        }
    }
}
