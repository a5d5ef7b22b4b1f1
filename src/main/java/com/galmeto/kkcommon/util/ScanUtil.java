package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Reads the result of a code scan started for REQUEST_CODE: the scanned text comes back under
 * "SCAN_RESULT".
 */
public class ScanUtil {

    public static final int REQUEST_CODE = 0x0000c0de;

    /** The scanned text, or null when the result is not a successful scan. */
    public static String parseScanResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra("SCAN_RESULT");
    }
}
