/*
 * Keeps TLS settings as public static fields shared by the whole process. The setters just
 * overwrite them, and TLSService.init2 reads them at the moment it runs.
 */
package com.galmeto.bangim.frame.tlslibrary.service;

public class TLSConfiguration {
    /**
     * 应用ID
     */
    public static long    sdkAppId     = -1;
    /**
     * 账号类型
     */
    public static int     accountType  = -1;
    /**
     * 国家代码
     */
    public static String  countryCode  = "86";
    /**
     * 本地语言ID
     */
    public static int     localId      = 2052;
    /**
     * 超时时间
     */
    public static int     timeOut      = 8000;
    /**
     * 版本号
     */
    public static String  version      = "1.0";

    /**
     * 设置应用ID
     */
    public static void setSdkAppId(long value) {
        // sdkAppId stays at -1 until this is called.
        sdkAppId = value;
    }

    /**
     * 网络超时时间
     */
    public static void setTimeOut(int value) {
        timeOut = value;
    }

    /**
     * 设置账号类型
     */
    public static void setAccountType(int value) {
        accountType = value;
    }

}
