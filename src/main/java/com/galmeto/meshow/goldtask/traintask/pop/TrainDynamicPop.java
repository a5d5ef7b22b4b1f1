package com.galmeto.meshow.goldtask.traintask.pop;

import android.content.Context;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.meshow.room.R;

/** What happened on the user's train lately. The poper it is shown in is the gold tasks' own. */
public class TrainDynamicPop extends BaseTrainPop {


    public TrainDynamicPop(Context context, RoomPoper poper) {
        super(context);
    }

    @Override
    protected int getTitleRes() {
        return R.string.kk_train_dynamic;
    }

    @Override
    protected CharSequence getText() {
        return context.getString(R.string.kk_train_dynamic_text);
    }
}
