package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomMemMenuPopTest {

    @Test
    public void ownerSeesTheMemberCardAndItsMuteReachesTheRoom() {
        long ownerId = 10000001;
        CommonSetting.getInstance().setUserId(ownerId);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomPopStack popStack = new RoomPopStack(activity.findViewById(android.R.id.content));
        RoomInfo room = new RoomInfo();
        room.setUserId(ownerId);
        List<long[]> actions = new ArrayList<>();
        NameCardPopManager cards = new NameCardPopManager(activity, null, new RoomMemMenuPop.MenuClickListener() {
            @Override
            public void onMenuAction(int action, long userId, String displayName, boolean isStealth, String pic, int sex, boolean isActor) {
                actions.add(new long[]{action, userId});
            }

            @Override
            public void onWallMore(long userId) {
            }

            @Override
            public void onReport(CommitReportV2 commitReport) {
            }

            @Override
            public boolean interceptAttention() {
                return false;
            }

            @Override
            public void onSelfReport(CommitReportV2 commitReport) {
            }

            @Override
            public void onPanelClosed() {
            }
        }, userId -> {
        }, room, popStack);

        cards.showNameCard(new RoomMember(20000077, "Guest7"), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popStack.isShowing());
        View card = popStack.getTopPop().getView();
        assertEquals("Guest7", ((TextView) card.findViewById(R.id.name)).getText().toString());

        card.findViewById(R.id.more_icon).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        findItem(menu.getWindow().getDecorView(), activity.getString(R.string.kk_room_mem_list_no_speak)).performClick();
        assertEquals(1, actions.size());
        assertEquals(1, actions.get(0)[0]);
        assertEquals(20000077, actions.get(0)[1]);
    }

    private static View findItem(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findItem(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
