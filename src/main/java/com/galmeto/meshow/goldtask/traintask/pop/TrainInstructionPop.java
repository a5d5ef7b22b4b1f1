/*
 * Fills the shared train pop with the how-to-play title and text. It adds no buttons and keeps no
 * state.
 */
package com.galmeto.meshow.goldtask.traintask.pop;

import android.content.Context;

import com.galmeto.meshow.room.R;

/** How the train game is played. */
public class TrainInstructionPop extends BaseTrainPop {

    public TrainInstructionPop(Context context) {
        super(context);
    }

    @Override
    protected int getTitleRes() {
        return R.string.kk_train_instruction;
    }

    @Override
    protected CharSequence getText() {
        return context.getString(R.string.kk_train_instruction_text);
    }
}
