/*
 * Task page that builds a TaskPopUi on the view it is given and ignores activity results;
 * GoldTaskPopUI uses it as its task page.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class TaskPopPage extends BaseTaskPage {
    public TaskPopPage(Context context) {
        super(context);
    }

    @Override
    public BaseTaskUi createTaskUi(View v){
        return new TaskPopUi(context, v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
