package com.galmeto.kkcommon.sns.socket.parser;

import org.json.JSONObject;

/** The user's new balance, "money" (-1 when the message has none). */
public class MoneyUpdateParser extends SocketBaseParser {
    private final long money;

    public MoneyUpdateParser(JSONObject jsonObject) {
        super(jsonObject);
        money = getLong("money");
    }

    public long getMoney() {
        return money;
    }
}
