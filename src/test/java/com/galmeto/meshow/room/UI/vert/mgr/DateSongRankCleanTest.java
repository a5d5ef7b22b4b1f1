package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.impl.BaseKKFragmentAction;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The owner of a date-song room clears its rank from the rank pop: after he confirms, the
 * stand-in clears it and the pop's rank is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSongRankCleanTest {

    private static final long OWNER = 10000001;

    private static View find(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theOwnerClearsTheRank() throws Exception {
        StubServer.start();
        CommonSetting.getInstance().setUserId(OWNER);
        CommonSetting.getInstance().setToken(CoreApi.login(OWNER));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.kk_date_song_vert_fragment);
        View root = activity.findViewById(R.id.room_root);
        BaseKKFragment<IFrag2MainAction, BaseKKRoom> fragment = new BaseKKFragment<IFrag2MainAction, BaseKKRoom>() {
            @Override
            public IFrag2MainAction createAction() {
                return new BaseKKFragmentAction(this);
            }

            @Override
            public RoomMessageListener getRoomMessageListener() {
                return null;
            }
        };
        DateSongRoomRankManager manager = new DateSongRoomRankManager(root, activity, null, null, null, fragment, new RoomPopStack(root));
        RoomInfo room = new RoomInfo();
        room.setUserId(OWNER);
        manager.setRoomInfo(room);
        manager.refreshRank();
        manager.setRankMembers(Arrays.asList(new RoomMember(201, "fan one"), new RoomMember(202, "fan two")));
        View pop = manager.rankPop.getView();
        assertNotNull(find(pop, "1. fan one"));

        find(pop, activity.getString(R.string.kk_date_rank_clean)).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), activity.getString(R.string.kk_sure)).performClick();
        for (int i = 0; i < 500 && find(pop, "1. fan one") != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, find(pop, "1. fan one"));
    }
}
