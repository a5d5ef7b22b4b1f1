/*
 * Keeps one dialog with a scrolling text and appends each tracked record to it as a line.
 */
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
    private Context dialogContext;

    public void show(Context context) {
        // A new context gets a new dialog built on it, carrying over the text already gathered.
        if (dialog == null || dialogContext != context) {
            CharSequence previous = textView != null ? textView.getText() : null;
            dialogContext = context;
            dialog = new Dialog(context);
            dialog.setTitle("Statistics");
            textView = new TextView(context);
            textView.setPadding(Util.dpToPx(8), Util.dpToPx(8), Util.dpToPx(8), Util.dpToPx(8));
            if (previous != null) {
                textView.setText(previous);
            }
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(textView);
            dialog.setContentView(scrollView);
        }
        dialog.show();
    }

    public void addStatistics(Statistics statistics) {
        // Records arriving before the first show are not kept, since no text view exists yet.
        if (textView != null) {
            textView.append(statistics.toString() + "\n");
        }
    }
}
