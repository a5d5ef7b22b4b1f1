/* Stand-in for the Tencent TLS login SDK (a sign-in service, not served): only the members the app names. */
package tencent.tls.platform;

public class TLSErrInfo {
    public int ErrCode;
    public String Msg;
}
