/*
 * Holds one process-wide instance that sets up the QALSDK manager and the TLS login and account
 * helpers from the static values in TLSConfiguration. Afterwards, callers can clear a user's
 * stored info through the login helper. getInstance creates the instance on first use, and init2
 * is the only place where the two helpers are assigned. The two nested interfaces only give new
 * names to the TLS platform listener types.
 */
package com.galmeto.bangim.frame.tlslibrary.service;

import android.content.Context;

import com.tencent.qalsdk.QALSDKManager;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSGuestLoginListener;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSRefreshUserSigListener;
import tencent.tls.platform.TLSUserInfo;

public class TLSService {

    /**
     * Assigned only in init2, and null before that.
     */
    private        TLSLoginHelper   loginHelper;
    private        TLSAccountHelper accountHelper;
    private static TLSService       instance;

    private TLSService() {
        new RefreshUserSigListener() {
            @Override
            public void OnRefreshUserSigFail(TLSErrInfo info) {
            }

            @Override
            public void OnRefreshUserSigSuccess(TLSUserInfo info) {
            }

            @Override
            public void OnRefreshUserSigTimeout(TLSErrInfo info) {
            }
        };
        new GuestLoginListener() {
            @Override
            public void OnGuestLoginFail(TLSErrInfo info) {
            }

            @Override
            public void OnGuestLoginSuccess(TLSUserInfo info) {
            }

            @Override
            public void OnGuestLoginTimeout(TLSErrInfo info) {
            }
        };
    }

    /**
     * Lazily creates the instance on the first call; later calls return the same object.
     */
    public static TLSService getInstance() {
        if (instance == null) {
            instance = new TLSService();
        }
        return instance;
    }

    /**
     * 初始化 QALSDK 与 TLS 登录、账号组件
     */
    public void init2(Context context) {
        // Narrows the long sdkAppId to int; TLSConfiguration is read at call time, so it must be
        // filled in first.
        QALSDKManager.getInstance().init(context.getApplicationContext(), (int) TLSConfiguration.sdkAppId);
        QALSDKManager.getInstance().setEnv(0);

        // The application context is passed here and to QALSDK, so a short-lived Activity context
        // is never handed to these singletons.
        loginHelper = TLSLoginHelper.getInstance().init(context.getApplicationContext(), TLSConfiguration.sdkAppId, TLSConfiguration.accountType, TLSConfiguration.version);
        loginHelper.setTimeOut(TLSConfiguration.timeOut);
        loginHelper.setLocalId(TLSConfiguration.localId);
        loginHelper.setTestHost("", true);

        accountHelper = TLSAccountHelper.getInstance().init(context.getApplicationContext(), TLSConfiguration.sdkAppId, TLSConfiguration.accountType, TLSConfiguration.version);
        // Parses the string country code, e.g. "86" becomes 86; a non-numeric value throws
        // NumberFormatException.
        accountHelper.setCountry(Integer.parseInt(TLSConfiguration.countryCode));
        accountHelper.setTimeOut(TLSConfiguration.timeOut);
        accountHelper.setLocalId(TLSConfiguration.localId);
        accountHelper.setTestHost("", true);
    }

    /**
     * 清除用户信息
     *
     * @param id 用户ID
     */
    public void clearUserInfo(String id) {
        // loginHelper is still null if init2 has not run, so init2 must come first.
        loginHelper.clearUserInfo(id);
    }

    /**
     * Adds no methods to TLSGuestLoginListener.
     */
    public interface GuestLoginListener extends TLSGuestLoginListener {
    }

    /**
     * Adds no methods to TLSRefreshUserSigListener.
     */
    public interface RefreshUserSigListener extends TLSRefreshUserSigListener {
    }
}
