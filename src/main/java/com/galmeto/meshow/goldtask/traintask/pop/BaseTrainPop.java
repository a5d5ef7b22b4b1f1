/*
 * Base of the train game's pops, built on the shared kk_train_pop layout. Its view is inflated
 * once and then reused. Title and text are set again on each getView(), so a subclass whose state
 * changes, such as TrainStealPop's type, shows the new words the next time it is displayed.
 */
package com.galmeto.meshow.goldtask.traintask.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.meshow.room.R;

/**
 * A pop of the train game in the gold tasks: its title, its text and a back button.
 */
public abstract class BaseTrainPop implements RoomPopable {

    protected final Context context;
    private View view;
    /**
     * Null means the back button does nothing.
     */
    private OnBackListener backListener;

    protected BaseTrainPop(Context context) {
        this.context = context;
    }

    /** The pop's title. */
    protected abstract int getTitleRes();

    /** The pop's text. */
    protected abstract CharSequence getText();

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View getView() {
        // Inflated on the first call only. Later calls reuse the same view and its back handler.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.kk_train_pop, null);
            // The listener is read when the click happens, so setBackListener works before or
            // after the view exists.
            view.findViewById(R.id.kk_train_pop_back).setOnClickListener(v -> {
                if (backListener != null) {
                    backListener.onBack();
                }
            });
        }
        ((TextView) view.findViewById(R.id.kk_train_pop_title)).setText(getTitleRes());
        ((TextView) view.findViewById(R.id.kk_train_pop_text)).setText(getText());
        return view;
    }

    @Override
    public Drawable getBackground() {
        // The pop supplies no background drawable of its own.
        return null;
    }

    @Override
    public void release() {
    }
}
