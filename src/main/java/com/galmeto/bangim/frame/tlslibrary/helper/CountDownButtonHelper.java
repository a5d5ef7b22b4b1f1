package com.galmeto.bangim.frame.tlslibrary.helper;

import android.widget.Button;

/**
 * Counts down on a button: while counting it is disabled and reads tickText with the seconds left,
 * e.g. "Resend(59)"; at the end it is enabled again, reads finishText and the listener is told.
 */
public class CountDownButtonHelper {

    private final CountDownButtonTimer timer;

    /**
     * Package-private so the timer can read it directly; null means no callback.
     */
    OnFinishListener onFinishListener;

    /**
     * @param max      seconds to count down
     * @param interval seconds between ticks
     */
    public CountDownButtonHelper(Button button, String tickText, String finishText, int max, int interval) {
        timer = new CountDownButtonTimer(this, button, tickText, finishText, max * 1000L, interval * 1000L);
    }

    public void start() {
        timer.button.setEnabled(false);
        timer.start();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
