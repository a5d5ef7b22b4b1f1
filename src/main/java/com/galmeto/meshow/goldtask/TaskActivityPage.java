/*
 * Task page that builds a TaskActivityUi on the view it is given and ignores activity results
 * passed to onActivityResult.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class TaskActivityPage extends BaseTaskPage {
    public TaskActivityPage(Context context) {
        super(context);
    }

    @Override
    public BaseTaskUi createTaskUi(View v){
        return new TaskActivityUi(context, v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
