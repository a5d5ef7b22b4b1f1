package com.tencent.tauth;

import android.content.Intent;

/**
 * Stand-in for the QQ SDK's Tencent (a sign-in and share service, not rebuilt): the QQ app is never
 * there, so a result handed back reports a cancel to its listener.
 */
public class Tencent {

    /** Hands a login (10103) or share (10104) result to its listener; true when one was told. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != 10103 && requestCode != 10104)) {
            return false;
        }
        listener.onCancel();
        return true;
    }
}
