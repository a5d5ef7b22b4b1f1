/*
 * Delays a listener call by a fixed wait on the main thread, with pause and resume. start posts
 * the timeUp runnable on a handler shared by every instance and notes when it started. pause
 * unposts it and subtracts the time spent from what is left. cancel unposts it and keeps remaining
 * as it is. timeUp clears remaining and the running flag before calling the listener.
 */
package com.galmeto.meshow.room.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener once on the main thread after the wait it was made with. Pausing keeps the
 * time left; cancelling drops the call.
 */
public class WaitTimmer {

    public interface ITimeUpListener {
        void onTimeUp();
    }

    /**
     * The handler is static and shared, but each instance posts and removes only its own timeUp
     * runnable, so instances do not disturb each other.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private long remaining;
    private long startedAt;
    private boolean running;
    private ITimeUpListener listener;
    private final Runnable timeUp = () -> {
        running = false;
        // After the call has fired, remaining is 0, so a later start posts with no delay.
        remaining = 0;
        if (listener != null) {
            listener.onTimeUp();
        }
    };

    public WaitTimmer(long waitMillis) {
        remaining = waitMillis;
    }

    public void setTimeUpListener(ITimeUpListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        startedAt = android.os.SystemClock.uptimeMillis();
        HANDLER.postDelayed(timeUp, remaining);
    }

    public void pause() {
        if (!running) {
            return;
        }
        running = false;
        HANDLER.removeCallbacks(timeUp);
        // A 5000 ms wait paused after 2000 ms leaves 3000 ms, which the next start posts. The max
        // keeps the value from going below 0 if the pause comes late.
        remaining = Math.max(0, remaining - (android.os.SystemClock.uptimeMillis() - startedAt));
    }

    public void cancel() {
        running = false;
        HANDLER.removeCallbacks(timeUp);
    }
}
