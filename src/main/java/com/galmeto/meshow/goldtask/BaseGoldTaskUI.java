/*
 * Base for the gold-task screen: it finds the gold text and the page slot in the given parent
 * view, asks the subclass for the task page, and then forwards task updates and lifecycle calls to
 * that page. Award results and errors are shown as toasts, and the gold count is shown as plain
 * text.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * The gold-task screen: the user's gold and the task page (check-in and tasks),
 * which a subclass makes in createTaskPage().
 */
public abstract class BaseGoldTaskUI {

    protected final Context context;
    protected final View parent;
    protected final boolean isInRoom;
    protected final int sourceType;
    protected final BaseTaskPage taskPage;
    private final TextView awardText;

    public BaseGoldTaskUI(Context context, View parent, boolean isInRoom, int sourceType, int pageIndex) {
        this.context = context;
        this.parent = parent;
        this.isInRoom = isInRoom;
        this.sourceType = sourceType;
        awardText = parent.findViewById(R.id.kk_gold_task_award);
        // createTaskPage() and initCustomViews() run inside this constructor, before the
        // subclass's own field initializers and constructor body. Their overrides must not rely on
        // subclass fields.
        taskPage = createTaskPage();
        ((ViewGroup) parent.findViewById(R.id.kk_gold_task_page)).addView(taskPage.getView());
        // The page starts selected as soon as it is added.
        taskPage.setSelected(true, false);
        initCustomViews();
    }

    /** Sets up the views a subclass adds. */
    public abstract void initCustomViews();

    public abstract BaseTaskPage createTaskPage();

    /** Told the award type (a task id, or GetRewardReq.CHECK_IN) the user asks to receive. */
    public void setAwardListener(Callback1<Long> awardListener) {
        taskPage.setAwardListener(awardListener);
    }

    public void updateTaskList(List<GoldTaskInfo> infoList, CheckInInfo checkInInfo, CheckInInfo bonusInfo) {
        taskPage.updateTaskList(infoList, checkInInfo, bonusInfo);
    }

    public void showAwardResult(long awardType, List<GoldTaskInfo> infoList, CheckInInfo checkInInfo, CheckInInfo bonusInfo, long preAward) {
        // The list is redrawn first, then the toast shows the amount received (preAward).
        updateTaskList(infoList, checkInInfo, bonusInfo);
        Util.showToast(context.getString(R.string.kk_gold_task_award_received, preAward));
    }

    /** Shows the user's gold. */
    public void updateAward(long award) {
        awardText.setText(String.valueOf(award));
    }

    public void showError(int code) {
        // The toast includes the error code as it was received.
        Util.showToast(context.getString(R.string.kk_gold_task_failed, code));
    }

    public void onPause() {
        taskPage.onPause();
    }

    public void onDestroy() {
        taskPage.onDestroy();
    }
}
