package com.galmeto.kkcommon.sns.http.parser;

/**
 * The reply of a cancel-follow request; carries the user's id.
 */
public class CancelFollowParser extends Parser {
    private final long userId;

    public CancelFollowParser(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
