package com.galmeto.magic;

import java.security.MessageDigest;

/**
 * Stand-in for the maker's native signing library: firing gives a text's signature and em5 its
 * salted MD5, both as lower-case hex.
 */
public class Magic {

    public static String firing(String text) {
        return em5(text, "firing");
    }

    public static String em5(String text, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + salt).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
