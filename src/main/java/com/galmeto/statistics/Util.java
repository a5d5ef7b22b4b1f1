package com.galmeto.statistics;

import android.net.Uri;

public class Util {

    static {
        // The parsed Uri is discarded. This runs once, when the class is loaded.
        Uri.parse("content://telephony/carriers/preferapn");
    }

    /**
     * Constants.context must be non-null first. Rounds to nearest, for example 10dp at density 2.75
     * gives 27.5 + 0.5, which is 28px.
     */
    public static int dpToPx(float dpValue) {
        final float scale = Constants.context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
