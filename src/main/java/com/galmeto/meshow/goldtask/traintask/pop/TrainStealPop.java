package com.galmeto.meshow.goldtask.traintask.pop;

import android.content.Context;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.meshow.room.R;

/**
 * Taking gold from other users' trains: type 0 lists whom the user can take from, type 1 who took
 * from him. Its switch hands the other type to the type-change listener.
 */
public class TrainStealPop extends BaseTrainPop {

    private int type;
    private Callback1<Object> typeChangeListener;

    public TrainStealPop(Context context, RoomPoper poper) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeChangeListener(Callback1<Object> typeChangeListener) {
        this.typeChangeListener = typeChangeListener;
    }

    @Override
    public View getView() {
        View view = super.getView();
        View switchButton = view.findViewById(R.id.kk_train_pop_switch);
        switchButton.setVisibility(View.VISIBLE);
        switchButton.setOnClickListener(v -> {
            if (typeChangeListener != null) {
                typeChangeListener.invoke(1 - type);
            }
        });
        return view;
    }

    @Override
    protected int getTitleRes() {
        return type == 0 ? R.string.kk_train_steal : R.string.kk_train_stolen;
    }

    @Override
    protected CharSequence getText() {
        return context.getString(type == 0 ? R.string.kk_train_steal_text : R.string.kk_train_stolen_text);
    }
}
