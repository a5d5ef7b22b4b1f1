package com.galmeto.statistics;

import android.content.Context;

/**
 * The application context the statistics package works with; set by StatService.init.
 */
public class Constants {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
