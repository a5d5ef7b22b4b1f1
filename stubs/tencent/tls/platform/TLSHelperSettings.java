/* Part of the stand-in for the Tencent TLS login SDK (a sign-in service, not served): the settings that TLSLoginHelper and TLSAccountHelper keep alike. */
package tencent.tls.platform;

import android.content.Context;

abstract class TLSHelperSettings {
    private Context context;
    private long sdkAppId;
    private int accountType;
    private String appVersion;
    private int timeOut;
    private int localId;
    private String testHost;

    void keep(Context context, long sdkAppId, int accountType, String appVersion) {
        this.context = context;
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
        this.appVersion = appVersion;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setTestHost(String host, boolean isTest) {
        this.testHost = isTest ? host : null;
    }
}
