package com.galmeto.bangim.app.common;

/**
 * IM 账号与用户 ID 的互转: a user's IM identifier is the user id in decimal.
 */
public class ImUtil {

    private ImUtil() {
    }

    public static String toIdentifier(long userId) {
        return String.valueOf(userId);
    }

    /** The user id of an IM identifier; 0 when it names no user. */
    public static long parseUserId(String identifier) {
        try {
            return Long.parseLong(identifier);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
