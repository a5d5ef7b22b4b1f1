/*
 * Reads the reply's "nameCard" object into a NameCardInfo with Gson, turning the object back into
 * JSON text first because fromJson is given a string here.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.NameCardInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A reply holding a user's name card ("nameCard").
 */
public class UserProfileParser extends Parser {
    private NameCardInfo nameCard;

    @Override
    protected void parseData(JSONObject json) {
        JSONObject card = json.optJSONObject("nameCard");
        // A reply without a card leaves nameCard null, so getNameCard then returns null.
        if (card != null) {
            nameCard = new Gson().fromJson(card.toString(), NameCardInfo.class);
        }
    }

    public NameCardInfo getNameCard() {
        return nameCard;
    }
}
