package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

/** The task page's views on the gold-task screen. */
public class TaskActivityUi extends BaseTaskUi {
    public TaskActivityUi(Context context, View rootView) {
        super(context, rootView);
    }
}
