package com.galmeto.meshow.goldtask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.GetRewardParser;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRewardReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserTaskListReq;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;

import java.util.List;

/**
 * The data of the gold tasks: asks the server for the tasks and the check-in, receives awards and
 * tells its callback. After onDestroy() replies reach nobody.
 */
public class GoldTaskMode {

    public interface IUserTaskListCallback {
        void onTaskList(List<GoldTaskInfo> infoList, CheckInInfo checkInInfo, CheckInInfo bonusInfo);

        void onAwardReceived(long awardType, List<GoldTaskInfo> infoList, CheckInInfo checkInInfo, CheckInInfo bonusInfo, long preAward);

        /** The user's gold balance changed to award. */
        void onAwardChanged(long award);

        void onFailed(int code);
    }

    private final Context context;
    private IUserTaskListCallback callback;
    private boolean destroyed;

    public GoldTaskMode(Context context) {
        this.context = context;
    }

    public void setCallback(IUserTaskListCallback callback) {
        this.callback = callback;
    }

    public void requestTaskList() {
        HttpTaskManager.getInstance().addTask(new GetUserTaskListReq(context, parser -> parseTaskList(parser)));
    }

    /** Hands a task list the room already has (or has just asked for) to the callback. */
    public void parseTaskList(GetUserTaskListParser parser) {
        if (destroyed || callback == null) {
            return;
        }
        if (parser.isSuccess()) {
            callback.onTaskList(parser.taskList, parser.checkInInfo, parser.bonusInfo);
        } else {
            callback.onFailed((int) parser.getErrorCode());
        }
    }

    /** Receives the award of a task, or checks in for today with GetRewardReq.CHECK_IN. */
    public void requestAward(long awardType) {
        HttpTaskManager.getInstance().addTask(new GetRewardReq(context, awardType, parser -> {
            // The room's bottom line hears the reply too, to update its task hint.
            HttpMessageDump.getInstance().dispatch(parser);
            if (destroyed || callback == null) {
                return;
            }
            if (parser.isSuccess()) {
                callback.onAwardReceived(awardType, parser.taskList, parser.checkInInfo, parser.bonusInfo, parser.award);
                callback.onAwardChanged(parser.money);
            } else {
                callback.onFailed((int) parser.getErrorCode());
            }
        }));
    }

    /** The check-in comes with the task list, so this asks for the list again. */
    public void requestCheckIn() {
        requestTaskList();
    }

    /** Tells the callback the gold balance the user has now. */
    public void requestExtraInfo() {
        if (!destroyed && callback != null) {
            callback.onAwardChanged(CommonSetting.getInstance().getMoney());
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        callback = null;
    }
}
