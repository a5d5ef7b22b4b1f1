package com.galmeto.meshow.goldtask;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.meshow.room.R;
import com.galmeto.stubserver.CoreApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class RoomGoldTaskPopTest {

    @Test
    public void popListsTasksAndACheckInDoesTheCheckInTaskAndPays() throws Exception {
        long userId = 10000002;
        MainTestSupport.login(userId);
        long before = CoreApi.getUser(userId).money;
        try {
            checkInAndReceive(userId, before);
        } finally {
            // Other tests share the stand-in's users.
            CoreApi.getUser(userId).money = before;
        }
    }

    private void checkInAndReceive(long userId, long before) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomPoper poper = new RoomPoper(activity.findViewById(android.R.id.content));
        RoomGoldTaskPop pop = new RoomGoldTaskPop(activity, poper, 1);
        poper.setRoomPopable(pop);
        poper.show();

        View view = pop.getView();
        TextView checkIn = view.findViewById(R.id.kk_gold_task_check_in);
        ViewGroup tasks = view.findViewById(R.id.kk_gold_task_list);
        waitFor(() -> tasks.getChildCount() == 3 && checkIn.isEnabled());
        TextView checkInTask = tasks.getChildAt(0).findViewById(R.id.kk_gold_task_receive);
        assertFalse(checkInTask.isEnabled());

        checkIn.performClick();
        waitFor(() -> !checkIn.isEnabled());
        assertEquals(activity.getString(R.string.kk_gold_task_checked_in), checkIn.getText().toString());
        TextView doneTask = tasks.getChildAt(0).findViewById(R.id.kk_gold_task_receive);
        assertTrue(doneTask.isEnabled());
        long afterCheckIn = CoreApi.getUser(userId).money;
        assertTrue(afterCheckIn > before);
        assertEquals(String.valueOf(afterCheckIn), ((TextView) view.findViewById(R.id.kk_gold_task_award)).getText().toString());

        doneTask.performClick();
        waitFor(() -> !((TextView) tasks.getChildAt(0).findViewById(R.id.kk_gold_task_receive)).isEnabled());
        assertEquals(afterCheckIn + 20, CoreApi.getUser(userId).money);
        assertEquals(afterCheckIn + 20, CommonSetting.getInstance().getMoney());
    }

}
