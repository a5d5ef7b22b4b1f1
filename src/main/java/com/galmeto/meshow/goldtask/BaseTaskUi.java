/*
 * Binds the page's views once, in the constructor: two horizontal lists for the check-in days and
 * the streak bonus, the check-in button and the container for task rows. update() redraws all of
 * them from one reply. Every click, whether it is the check-in or a task, goes through receive()
 * to the single award listener, so check-ins and tasks arrive on the same channel.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRewardReq;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * The views of the task page: the check-in days with their button, the streak bonus, and one row
 * per task with its award and a button to receive it once it is done.
 */
public class BaseTaskUi extends BasePageUI {

    private final BaseSignInRecyclerAdapter signInAdapter;
    private final BaseTaskSignInRecyclerAdapter bonusAdapter;
    private final TextView checkInButton;
    private final ViewGroup taskListView;
    private Callback1<Long> awardListener;

    public BaseTaskUi(Context context, View rootView) {
        super(context, rootView);
        // Both adapters are the pop variants whatever the subclass, so TaskActivityUi and
        // TaskPopUi draw the days alike.
        signInAdapter = new SignInPopRecyclerAdapter(context);
        bonusAdapter = new TaskSignInPopRecyclerAdapter(context);
        RecyclerView signInList = rootView.findViewById(R.id.kk_gold_task_sign_in_list);
        signInList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        signInList.setAdapter(signInAdapter);
        RecyclerView bonusList = rootView.findViewById(R.id.kk_gold_task_bonus_list);
        bonusList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        bonusList.setAdapter(bonusAdapter);
        checkInButton = rootView.findViewById(R.id.kk_gold_task_check_in);
        // The check-in sends the GetRewardReq.CHECK_IN constant through the same path as task ids,
        // and the receiver tells the two apart only by that value.
        checkInButton.setOnClickListener(v -> receive(GetRewardReq.CHECK_IN));
        taskListView = rootView.findViewById(R.id.kk_gold_task_list);
    }

    public void setAwardListener(Callback1<Long> awardListener) {
        this.awardListener = awardListener;
    }

    /**
     * A click with no listener set is dropped.
     */
    private void receive(long awardType) {
        if (awardListener != null) {
            awardListener.invoke(awardType);
        }
    }

    public void update(List<GoldTaskInfo> infoList, CheckInInfo checkInInfo, CheckInInfo bonusInfo) {
        signInAdapter.setInfo(checkInInfo);
        bonusAdapter.setInfo(bonusInfo);
        // A null checkInInfo counts as not open: the button is disabled and shows the checked-in
        // text.
        boolean canCheckIn = checkInInfo != null && checkInInfo.canCheckIn;
        checkInButton.setEnabled(canCheckIn);
        checkInButton.setText(canCheckIn ? R.string.kk_gold_task_check_in : R.string.kk_gold_task_checked_in);
        // The rows are rebuilt on each update, and clearing them first keeps old rows from piling
        // up under new ones.
        taskListView.removeAllViews();
        // With a null list the task area stays empty, but the days and the button above have
        // already been updated.
        if (infoList == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (GoldTaskInfo task : infoList) {
            View row = inflater.inflate(R.layout.kk_gold_task_item, taskListView, false);
            ((TextView) row.findViewById(R.id.kk_gold_task_name)).setText(task.taskName);
            ((TextView) row.findViewById(R.id.kk_gold_task_item_award)).setText("+" + task.award);
            TextView button = row.findViewById(R.id.kk_gold_task_receive);
            // Only STATUS_CAN_RECEIVE enables the button. STATUS_RECEIVED shows the received text,
            // STATUS_CAN_RECEIVE the receive text, and any other status the undone text.
            button.setEnabled(task.status == GoldTaskInfo.STATUS_CAN_RECEIVE);
            button.setText(task.status == GoldTaskInfo.STATUS_RECEIVED ? R.string.kk_gold_task_received
                    : task.status == GoldTaskInfo.STATUS_CAN_RECEIVE ? R.string.kk_gold_task_receive : R.string.kk_gold_task_undone);
            // What goes upward is the task's id, not its status.
            button.setOnClickListener(v -> receive(task.taskId));
            taskListView.addView(row);
        }
    }
}
