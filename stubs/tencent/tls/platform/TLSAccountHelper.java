/* Stand-in for the Tencent TLS login SDK (a sign-in service, not served): keeps the settings it is given; nothing signs in through it, so it holds no user. */
package tencent.tls.platform;

import android.content.Context;

public class TLSAccountHelper {
    private static final TLSAccountHelper instance = new TLSAccountHelper();
    private Context context;
    private long sdkAppId;
    private int accountType;
    private String appVersion;
    private int timeOut;
    private int localId;
    private String testHost;
    private int country;

    public static TLSAccountHelper getInstance() {
        return instance;
    }

    public TLSAccountHelper init(Context context, long sdkAppId, int accountType, String appVersion) {
        this.context = context;
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
        this.appVersion = appVersion;
        return this;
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

    public void setCountry(int country) {
        this.country = country;
    }
}

