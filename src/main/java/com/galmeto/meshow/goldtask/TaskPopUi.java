package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

/** The task page's views in the room's gold-task pop. */
public class TaskPopUi extends BaseTaskUi {
    public TaskPopUi(Context context, View rootView) {
        super(context, rootView);
    }
}
