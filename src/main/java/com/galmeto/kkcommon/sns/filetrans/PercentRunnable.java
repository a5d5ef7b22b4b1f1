package com.galmeto.kkcommon.sns.filetrans;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows a download's progress on the main thread: the task's tag, when it is a TextView, gets the
 * percent as its text.
 */
public class PercentRunnable implements Runnable {
    private final int percent;
    private final Object tag;

    public PercentRunnable(Context context, int percent, Object tag) {
        this.percent = percent;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (tag instanceof TextView) {
            ((TextView) tag).setText(percent + "%");
        }
    }
}
