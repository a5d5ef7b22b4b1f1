/* Stand-in for the Tencent TLS login SDK (a sign-in service, not served): only the members the app names. */
package tencent.tls.platform;

public interface TLSGuestLoginListener {
    void OnGuestLoginFail(TLSErrInfo info);

    void OnGuestLoginSuccess(TLSUserInfo info);

    void OnGuestLoginTimeout(TLSErrInfo info);
}
