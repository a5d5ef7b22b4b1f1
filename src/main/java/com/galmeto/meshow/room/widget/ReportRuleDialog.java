package com.galmeto.meshow.room.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user the rules of reporting, before the first report.
 */
public class ReportRuleDialog {
    private final AlertDialog dialog;

    public ReportRuleDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(com.galmeto.kkregion2.R.string.kk_report_rule)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
