package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.LevelNode;

import org.json.JSONObject;

/** Reads a level node from its JSON text: {"level":3,"name":"...","icon":"..."}. */
public class LevelNodeParser extends Parser {

    private LevelNode levelNode;

    /** Null text, or text that is no JSON object, gives no node. */
    public void parseLevelNode(String text) {
        levelNode = null;
        try {
            JSONObject node = new JSONObject(text);
            levelNode = new LevelNode();
            levelNode.level = node.optInt("level");
            levelNode.name = node.optString("name", null);
            levelNode.iconUrl = node.optString("icon", null);
        } catch (Exception e) {
            com.galmeto.kkcommon.util.Log.warn("LevelNodeParser", "no level node: " + text);
        }
    }

    public LevelNode getLevelNode() {
        return levelNode;
    }
}
