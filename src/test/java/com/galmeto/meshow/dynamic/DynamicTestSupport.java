package com.galmeto.meshow.dynamic;

/** The users of the server stand-in's data that the dynamic tests log in as (MainTestSupport.login). */
public final class DynamicTestSupport {

    public static final long LILY = 10000001L;
    public static final long MAX = 10000002L;
}
