/* Stand-in for the Tencent TLS login SDK (a sign-in service, not served): keeps the settings it is given; nothing signs in through it, so it holds no user. */
package tencent.tls.platform;

import android.content.Context;

public class TLSAccountHelper extends TLSHelperSettings {
    private static final TLSAccountHelper instance = new TLSAccountHelper();
    private int country;

    public static TLSAccountHelper getInstance() {
        return instance;
    }

    public TLSAccountHelper init(Context context, long sdkAppId, int accountType, String appVersion) {
        keep(context, sdkAppId, accountType, appVersion);
        return this;
    }

    public void setCountry(int country) {
        this.country = country;
    }
}
