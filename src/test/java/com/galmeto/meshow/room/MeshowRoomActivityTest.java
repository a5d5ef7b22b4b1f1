package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Max in Lily's date-song room, opened the way Util.enterRoom opens it: the room shows Lily as its
 * owner and the eight guest seats the room socket stand-in sends; he asks to speak and takes it
 * back from the bottom line; Lily kicks him out and the room ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshowRoomActivityTest {

    private static final long LILY = 10000001;
    private static final long MAX = 10000002;

    @After
    public void leave() {
        SocketManager.disconnect();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.call());
    }

    /** Max enters Lily's date-song room as Util.enterRoom opens it. */
    private static MeshowRoomActivity enterLilysRoom() throws Exception {
        StubServer.start();
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        app.init(app);
        CommonSetting.getInstance().setUserId(MAX);
        CommonSetting.getInstance().setToken(CoreApi.login(MAX));
        Intent intent = Util.getRoomIntent(RuntimeEnvironment.getApplication(), LILY, LILY,
                KKType.RoomSourceType.DATE_SONG, 0, null);
        return Robolectric.buildActivity(MeshowRoomActivity.class, intent).setup().get();
    }

    @Test
    public void enteringADateSongRoomShowsItsOwnerAndSeats() throws Exception {
        MeshowRoomActivity room = enterLilysRoom();

        await(() -> room.getRoomInfo() != null);
        assertEquals("Lily", room.getRoomInfo().getNickName());
        TextView name = room.findViewById(R.id.name);
        await(() -> "Lily".contentEquals(name.getText()));
        GridView seats = room.findViewById(R.id.grid_view);
        assertEquals(8, seats.getAdapter().getCount());
    }

    @Test
    public void applyingForTheMicAndCancellingUpdateTheBottomLine() throws Exception {
        MeshowRoomActivity room = enterLilysRoom();
        TextView mic = room.findViewById(R.id.mic_live_tv);
        String request = room.getString(R.string.kk_onlive_request);
        String cancel = room.getString(R.string.kk_onlive_cancel);
        await(() -> room.getRoomInfo() != null && request.contentEquals(mic.getText()));

        mic.performClick();
        await(() -> cancel.contentEquals(mic.getText()));

        mic.performClick();
        await(() -> request.contentEquals(mic.getText()));
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aKickByTheOwnerEndsTheRoomAsTheErrorManagerSays() throws Exception {
        MeshowRoomActivity room = enterLilysRoom();
        await(() -> room.getRoomInfo() != null);
        String address = System.getProperty(SocketManager.ADDRESS_PROPERTY);
        int colon = address.lastIndexOf(':');
        try (java.net.Socket lily = new java.net.Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))) {
            java.io.Writer out = new java.io.OutputStreamWriter(lily.getOutputStream(), "UTF-8");
            out.write(SocketMessagFormer.buildMessage(SocketMessagFormer.LOGIN, "roomId", LILY, "userId", LILY,
                    "token", CoreApi.login(LILY)) + "\n");
            out.write(SocketMessagFormer.buildMessage(SocketMessagFormer.KICK_OUT, "userId", MAX) + "\n");
            out.flush();
            String tip = room.getString(R.string.kk_room_kicked_out_tip, "Lily");
            await(() -> ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tip) != null);
        }
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.kk_sure)).performClick();
        await(room::isFinishing);
    }
}
