/* Stand-in for the Tencent IM SDK (not served): only the members the app calls; conversations and messages live in memory. */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T data);
}
