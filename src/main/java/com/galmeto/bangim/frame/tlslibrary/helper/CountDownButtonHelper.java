package com.galmeto.bangim.frame.tlslibrary.helper;

public class CountDownButtonHelper {

    /**
     * Package-private so the timer can read it directly; null means no callback.
     */
    OnFinishListener onFinishListener;

    public interface OnFinishListener {
        void onFinish();
    }
}
