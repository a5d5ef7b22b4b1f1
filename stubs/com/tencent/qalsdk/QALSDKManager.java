/* Stand-in for Tencent's QALSDK (the IM SDK's connection layer, not served): keeps the app id and environment it is given. */
package com.tencent.qalsdk;

import android.content.Context;

public class QALSDKManager {
    private static final QALSDKManager instance = new QALSDKManager();
    private Context context;
    private int sdkAppId;
    private int env;

    public static QALSDKManager getInstance() {
        return instance;
    }

    public void init(Context context, int sdkAppId) {
        this.context = context;
        this.sdkAppId = sdkAppId;
    }

    public void setEnv(int env) {
        this.env = env;
    }
}
