package com.galmeto.meshow.goldtask.traintask;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.room.R;

/**
 * The train game's view: the user's train and the buttons that open its tasks, its news, how it is
 * played and taking gold from other trains; a subclass shows those pops in its host.
 */
public abstract class BaseTrainUI {

    protected final Context context;
    protected final View view;
    protected final long userId;
    protected final boolean isActivity;

    public BaseTrainUI(Context context, View view, long userId, boolean isActivity) {
        this.context = context;
        this.view = view;
        this.userId = userId;
        this.isActivity = isActivity;
        view.findViewById(R.id.kk_train_task).setOnClickListener(v -> showTaskPop());
        view.findViewById(R.id.kk_train_dynamic).setOnClickListener(v -> showDynamicPop());
        view.findViewById(R.id.kk_train_instruction).setOnClickListener(v -> showInstructionPop());
        view.findViewById(R.id.kk_train_steal).setOnClickListener(v -> showStealPop());
    }

    protected abstract void showTaskPop();

    protected abstract void showDynamicPop();

    protected abstract void showInstructionPop();

    protected abstract void showStealPop();
}
