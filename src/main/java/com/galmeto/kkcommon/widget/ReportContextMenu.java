/*
 * Collects text items in a list and, on the first show, lays them into a white vertical column in
 * a title-less dialog. It then appends a cancel row that dismisses the dialog and pins the window
 * to the bottom at full width. Items are added in builder style through addItem or addColorItem
 * and must come before prepare runs, since prepare lays out only once and later items never
 * appear.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of text items shown from the bottom of the screen, with a cancel item last.
 */
public class ReportContextMenu {
    private final Context context;
    private final Dialog dialog;
    private final LinearLayout itemsLayout;
    private final List<TextView> items = new ArrayList<>();
    private boolean prepared;

    public ReportContextMenu(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(0xFFFFFFFF);
    }

    public ReportContextMenu addItem(int textRes, View.OnClickListener listener) {
        return addColorItem(textRes, 0, listener, View.NO_ID);
    }

    /**
     * colorRes 0 selects the default dark grey text, and any other value is read as a color
     * resource; id is set on the view so one listener can tell items apart, and addItem passes
     * View.NO_ID.
     */
    public ReportContextMenu addColorItem(int textRes, int colorRes, View.OnClickListener listener, int id) {
        TextView item = new TextView(context);
        item.setText(textRes);
        item.setGravity(Gravity.CENTER);
        item.setMinHeight(Util.dip2px(context, 48));
        item.setTextColor(colorRes == 0 ? 0xFF333333 : context.getResources().getColor(colorRes));
        item.setId(id);
        item.setOnClickListener(listener);
        items.add(item);
        return this;
    }

    /** Lays the items out, with a cancel item last. */
    public void prepare() {
        // The flag keeps a second show from adding the same item views again, which would throw
        // because they already have a parent.
        if (prepared) return;
        prepared = true;
        for (TextView item : items) {
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setMinHeight(Util.dip2px(context, 48));
        cancel.setOnClickListener(v -> dismiss());
        itemsLayout.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(itemsLayout);
    }

    public void show() {
        prepare();
        dialog.show();
        // Gravity and width are set on the dialog's window after show, placing the menu at the
        // bottom across the whole screen width.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Style 1 dims the screen behind the menu less. */
    public void setStyle(int style) {
        // Any style other than 1 leaves the dialog's default dim as it is.
        Window window = dialog.getWindow();
        if (window != null && style == 1) {
            window.setDimAmount(0.3f);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
