package com.galmeto.kkcommon.struct;

/**
 * A function that the server limits for this app: when limit is set, value says how.
 */
public class AppLimitInfo {
    public String functionName;
    public boolean limit;
    public String value;
}
