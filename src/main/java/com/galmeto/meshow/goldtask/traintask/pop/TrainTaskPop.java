/*
 * Shows the train's tasks in the shared train pop and makes its close button visible. A click on
 * that button goes to closeListener, and the host ends the gold tasks there. With no listener set,
 * the click does nothing.
 */
package com.galmeto.meshow.goldtask.traintask.pop;

import android.content.Context;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.meshow.room.R;

/** The train's tasks; its close button closes the gold tasks altogether. */
public class TrainTaskPop extends BaseTrainPop {

    private Callback0 closeListener;

    public TrainTaskPop(Context context) {
        super(context);
    }

    public void setCloseListener(Callback0 closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public View getView() {
        View view = super.getView();
        // This runs on every getView(). The base reuses one view, so the button is shown again and
        // its handler replaced rather than added twice.
        View close = view.findViewById(R.id.kk_train_pop_close);
        close.setVisibility(View.VISIBLE);
        // The listener is read at click time, so setCloseListener may come after the view is
        // built.
        close.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.invoke();
            }
        });
        return view;
    }

    @Override
    protected int getTitleRes() {
        return R.string.kk_train_task;
    }

    @Override
    protected CharSequence getText() {
        return context.getString(R.string.kk_train_task_text);
    }
}
