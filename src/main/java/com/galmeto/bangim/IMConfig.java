package com.galmeto.bangim;

/**
 * The IM and TLS login SDKs' settings: the app id and account type the app is registered under.
 */
public class IMConfig {

    public static long sdkAppId = 1400000001L;

    public static int accountType = 1;
}
