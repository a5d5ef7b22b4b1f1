package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener (not served): told the outcome of a QQ login or share.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
