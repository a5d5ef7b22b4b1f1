/* Stand-in for the Tencent TLS login SDK (a sign-in service, not served): only the members the app names. */
package tencent.tls.platform;

public class TLSUserInfo {
    public String identifier;
}
