/*
 * Static entry point that copies IMConfig values into TLSConfiguration and then starts TLSService;
 * this order matters because init2 reads those fields.
 */
package com.galmeto.bangim.frame.tlslibrary.service;

import android.content.Context;

import com.galmeto.bangim.IMConfig;

public class TlsBusiness {
    /**
     * The private constructor leaves only the static methods usable.
     */
    private TlsBusiness() {
    }
    /**
     * 初始化 TLS 配置与服务
     *
     * @param context context
     */
    public static void init(Context context) {

        TLSConfiguration.setSdkAppId(IMConfig.sdkAppId);
        TLSConfiguration.setAccountType(IMConfig.accountType);
        // 8000 equals the default already held in TLSConfiguration.timeOut.
        TLSConfiguration.setTimeOut(8000);

        TLSService.getInstance().init2(context);
    }

    public static void clearUserInfo(String id) {
        TLSService.getInstance().clearUserInfo(id);
    }
}
