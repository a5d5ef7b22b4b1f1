/*
 * Room task UI for the popup: it creates a TaskPopPage as its task page. It holds the RoomPoper,
 * the back listener and the four train popups that GoldTaskPopTrainPage's UI creates lazily and
 * stores here.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.meshow.goldtask.traintask.pop.OnBackListener;
import com.galmeto.meshow.goldtask.traintask.pop.TrainDynamicPop;
import com.galmeto.meshow.goldtask.traintask.pop.TrainInstructionPop;
import com.galmeto.meshow.goldtask.traintask.pop.TrainStealPop;
import com.galmeto.meshow.goldtask.traintask.pop.TrainTaskPop;

/**
 * 房间任务
 */
public class GoldTaskPopUI extends BaseGoldTaskUI {

    /**
     * Each stays null until its matching show method first runs. They are package-private so the
     * train page in this package can cache them here.
     */
    TrainDynamicPop dynamicPop;
    TrainInstructionPop instructionPop;
    TrainStealPop stealPop;
    TrainTaskPop taskPop;

    RoomPoper roomPoper;
    OnBackListener backListener;

    public GoldTaskPopUI(Context context, View parent, boolean isInRoom, RoomPoper roomPoper, long roomId, int sourceType) {
        super(context, parent, isInRoom, sourceType, 0);
        this.roomPoper = roomPoper;
    }

    @Override
    public void initCustomViews() {
    }

    @Override
    public BaseTaskPage createTaskPage() {
        return new TaskPopPage(context);
    }

    public void setBackListener(OnBackListener listener) {
        this.backListener = listener;
    }
}
