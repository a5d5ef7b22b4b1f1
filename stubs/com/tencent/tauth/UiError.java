package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UiError (not served): a failed QQ login or share.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
