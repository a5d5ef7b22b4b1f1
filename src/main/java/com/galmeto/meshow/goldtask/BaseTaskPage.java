/*
 * Assembles the task page from a plain model, the kk_gold_task_page layout and a UI chosen by the
 * subclass. Award and check-in clicks on the UI go to this page's own awardListener.
 * updateTaskList() passes a server reply on to the UI.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * The page with the check-in and the task list; a subclass picks its look in createTaskUi().
 */
public abstract class BaseTaskPage extends PageWrapper<BasePageModel, BaseTaskUi> {

    private Callback1<Long> awardListener;

    public BaseTaskPage(Context context) {
        super(context);
    }

    public abstract BaseTaskUi createTaskUi(View v);

    @Override
    protected BasePageModel createModel() {
        return new BasePageModel();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk_gold_task_page, null);
    }

    @Override
    protected BaseTaskUi createUi(View root) {
        BaseTaskUi ui = createTaskUi(root);
        // The page's field is read when a click arrives, not when the UI is built. A listener set
        // or replaced later still receives clicks, and with none set the click is dropped.
        ui.setAwardListener(awardType -> {
            if (awardListener != null) {
                awardListener.invoke(awardType);
            }
        });
        return ui;
    }

    public void setAwardListener(Callback1<Long> awardListener) {
        this.awardListener = awardListener;
    }

    public void updateTaskList(List<GoldTaskInfo> infoList, CheckInInfo checkInInfo, CheckInInfo bonusInfo) {
        getView();
        pageUi.update(infoList, checkInInfo, bonusInfo);
    }
}
