package com.galmeto.statistics;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback4;

/**
 * Settings the app can change: which records are posted at once instead of being queued, and
 * extra fields appended to each upload line.
 */
public class Rule {

    public interface UploadRule {
        boolean shouldUploadNow(String pageName, String eventKey, String extraValue, String remark, Callback4 callback);
    }

    /** By default every record is queued and stored. */
    public static UploadRule uploadRule = (pageName, eventKey, extraValue, remark, callback) -> false;

    /** When set, may append to each record line before its ';'. */
    public static Callback1<StringBuilder> statInfoCallback;
}
