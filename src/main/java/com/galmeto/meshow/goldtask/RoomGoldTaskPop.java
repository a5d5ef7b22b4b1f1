/*
 * Full-screen room popup for gold tasks that builds its view on the first getView and caches it
 * until reset. Building the view creates a GoldTaskPopUI for award and back actions. It also
 * creates a GoldTaskMode whose results are moved to the main thread and applied to that UI, then
 * starts loading the task list, check-in and extra info. reset destroys both, drops pending posts
 * and clears the view, so the next getView rebuilds everything. setSourceType and setListParser
 * take effect only at that next build.
 */
package com.galmeto.meshow.goldtask;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.goldtask.traintask.pop.OnBackListener;
import com.galmeto.meshow.room.R;

import java.util.List;

public class RoomGoldTaskPop implements RoomPopable {

    private Context context;

    private RoomPoper poper;

    private GoldTaskMode taskMode;

    private GoldTaskPopUI popUi;

    private View view;

    private GetUserTaskListParser listParser;

    private long roomId;
    private int sourceType;

    private Handler handler;

    private OnBackListener backListener;

    /**
     * The context must be an Activity, because the constructor casts it to hide the soft keyboard.
     * A click event is sent each time an instance is created.
     */
    public RoomGoldTaskPop(Context context, RoomPoper poper, long roomId) {
        this.context = context;
        this.poper = poper;
        this.roomId = roomId;
        this.handler = new Handler(Looper.getMainLooper());
        Util.hideSoftInput((Activity) context);
        float density = Global.density;
        MeshowUtilActionEvent.sendClickEvent("630", "63006");
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public View getView() {
        if (view != null) {
            return view;
        }
        view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_gold_task_pop, null);
        // Tapping the blank area dismisses the poper only when a back listener has been set.
        view.findViewById(R.id.blank_view).setOnClickListener(v -> {
            if (backListener != null) {
                poper.dismiss();
            }
        });
        // sourceType is read here, so it must be set before the view is first built or rebuilt
        // after reset.
        popUi = new GoldTaskPopUI(context, view.findViewById(R.id.body), false, poper, roomId, sourceType);
        popUi.setAwardListener(awardType -> {
            if (taskMode != null) {
                taskMode.requestAward(awardType);
            }
        });
        popUi.setBackListener(() -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
        taskMode = new GoldTaskMode(context);
        taskMode.setCallback(new GoldTaskMode.IUserTaskListCallback() {
            @Override
            public void onTaskList(List<GoldTaskInfo> infoList, CheckInInfo checkInInfo, CheckInInfo bonusInfo) {
                // Callbacks may arrive on any thread. Each one is sent to the main thread and
                // checks popUi again, because reset may have cleared it in between.
                runOnMainThread(() -> {
                    if (popUi != null) {
                        popUi.updateTaskList(infoList, checkInInfo, bonusInfo);
                    }
                });
            }

            @Override
            public void onAwardReceived(long awardType, List<GoldTaskInfo> infoList, CheckInInfo checkInInfo, CheckInInfo bonusInfo, long preAward) {
                runOnMainThread(() -> {
                    if (popUi != null) {
                        popUi.showAwardResult(awardType, infoList, checkInInfo, bonusInfo, preAward);
                    }
                });
            }

            @Override
            public void onAwardChanged(long award) {
                runOnMainThread(() -> {
                    if (popUi != null) {
                        popUi.updateAward(award);
                    }
                });
            }

            @Override
            public void onFailed(int code) {
                runOnMainThread(() -> {
                    if (popUi != null) {
                        popUi.showError(code);
                    }
                });
            }
        });

        if (taskMode != null) {
            // A parser supplied through setListParser is parsed instead of requesting the list.
            // Check-in and extra info are requested in both cases.
            if (listParser == null) {
                taskMode.requestTaskList();
            } else {
                taskMode.parseTaskList(listParser);
            }
            taskMode.requestCheckIn();
            taskMode.requestExtraInfo();
        }

        return view;
    }

    public void onPause() {
        if (popUi != null) {
            popUi.onPause();
        }
        if (taskMode != null) {
            taskMode.onPause();
        }
    }

    @Override
    public void release() {

    }

    public void reset() {
        if (popUi != null) {
            popUi.onDestroy();
            popUi = null;
        }
        if (taskMode != null) {
            taskMode.onDestroy();
            taskMode = null;
        }
        if (handler != null) {
            // Removes every pending runnable posted by runOnMainThread, so no queued callback
            // reaches the destroyed UI.
            handler.removeCallbacksAndMessages(null);
        }
        listParser = null;
        view = null;
        sourceType = 0;
    }

    /**
     * Match-parent width and height at position 0,0 make the popup fill the window.
     */
    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLocationX() {
        return 0;
    }

    @Override
    public int getLocationY() {
        return 0;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public String getPageId() {
        // Same page id as the click event sent in the constructor.
        return "630";
    }

    public void setBackListener(OnBackListener listener) {
        this.backListener = listener;
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the UI thread. Otherwise it queues on the main-looper
        // handler, so the runnable may execute after this method returns.
        if (Util.isUiThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setListParser(GetUserTaskListParser listParser) {
        this.listParser = listParser;
    }
}
