package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.meshow.goldtask.RoomGoldTaskPop;

/**
 * The user's gold tasks in the room: shows RoomGoldTaskPop, with the task list that came with the
 * room (or none, and then the pop loads it).
 */
public class GoldTaskManager extends BaseMeshowVertManager implements IMeshowVertMgr.IActivityLifeCycle {

    private final Context context;
    private final RoomPoper poper;
    private final long roomId;
    private RoomGoldTaskPop taskPop;
    private GetUserTaskListParser taskList;

    public GoldTaskManager(Context context, View rootView, long roomId) {
        this.context = context;
        this.poper = new RoomPoper(rootView);
        this.roomId = roomId;
    }

    /** Shows the tasks; a null list shows the one the room last gave, or lets the pop load it. */
    public void showTasks(GetUserTaskListParser parser) {
        if (parser != null) {
            taskList = parser;
        }
        if (taskPop == null) {
            taskPop = new RoomGoldTaskPop(context, poper, roomId);
        }
        taskPop.reset();
        taskPop.setListParser(taskList);
        poper.setRoomPopable(taskPop);
        poper.show(Gravity.BOTTOM);
    }

    /** A new list: kept, and shown at once when the pop is up. */
    public void updateTaskList(GetUserTaskListParser parser) {
        if (parser != null) {
            taskList = parser;
        }
        if (poper.isShowing() && poper.getRoomPopable() == taskPop) {
            showTasks(parser);
        }
    }

    /** Keeps the list for the next showTasks. */
    public void setTaskList(GetUserTaskListParser parser) {
        taskList = parser;
    }

    @Override
    public void onPause() {
        if (taskPop != null) {
            taskPop.onPause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (poper.isShowing()) {
            poper.dismiss();
        }
        if (taskPop != null) {
            taskPop.reset();
        }
    }
}
