/* Stand-in for the Tencent TLS login SDK (a sign-in service, not served): keeps the settings it is given; nothing signs in through it, so it holds no user. */
package tencent.tls.platform;

import android.content.Context;

public class TLSLoginHelper extends TLSHelperSettings {
    private static final TLSLoginHelper instance = new TLSLoginHelper();

    public static TLSLoginHelper getInstance() {
        return instance;
    }

    public TLSLoginHelper init(Context context, long sdkAppId, int accountType, String appVersion) {
        keep(context, sdkAppId, accountType, appVersion);
        return this;
    }

    public void clearUserInfo(String identifier) {
        // no signed-in user is kept, so there is nothing to forget
    }
}
