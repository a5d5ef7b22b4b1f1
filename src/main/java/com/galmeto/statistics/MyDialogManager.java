package com.galmeto.statistics;

import android.app.Dialog;
import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A debug dialog that lists the records as they are tracked (StatService.enableDialog).
 */
public class MyDialogManager {
    private Dialog dialog;
    private TextView textView;

    public void show(Context context) {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setTitle("Statistics");
            textView = new TextView(context);
            textView.setPadding(Util.dpToPx(8), Util.dpToPx(8), Util.dpToPx(8), Util.dpToPx(8));
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(textView);
            dialog.setContentView(scrollView);
        }
        dialog.show();
    }

    public void addStatistics(Statistics statistics) {
        if (textView != null) {
            textView.append(statistics.toString() + "\n");
        }
    }
}
