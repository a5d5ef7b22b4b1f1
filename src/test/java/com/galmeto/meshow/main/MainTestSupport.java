package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.RoomSocketServer;
import com.galmeto.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' shared helpers: log a user of the server stand-in in on the login screen, wait for replies, which come from background threads, and click a text. */
public final class MainTestSupport {

    /** Starts the server stand-in and logs a user of its data in on the login screen, with his phone and password. */
    public static void login(long userId) {
        StubServer.start();
        logIn(Robolectric.buildActivity(UserLogin.class).setup().get(), userId);
    }

    /** Types the user's phone and password on the login screen and taps its button; the screen it goes on to. */
    private static Intent logIn(UserLogin screen, long userId) {
        CoreApi.User user = CoreApi.getUser(userId);
        ((EditText) screen.findViewById(R.id.login_phone)).setText(user.phone);
        ((EditText) screen.findViewById(R.id.login_password)).setText(user.password);
        screen.findViewById(R.id.login_btn).performClick();
        waitFor(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Starts the app from Loading as a new user who agrees and grants the permissions, logs the user in on
     * the login screen Loading hands over to, and opens the main screen the login goes on to.
     */
    public static MainActivity loginFromStart(long userId) {
        StubServer.start();
        grantPermissions();
        Loading.launched = false;
        MainActivity.isLaunched = false;
        ActivityController<Loading> loading = Robolectric.buildActivity(Loading.class).setup();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree");
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(loading.get()).getNextStartedActivity();
        }
        loading.pause().stop().destroy();
        assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
        Intent main = logIn(Robolectric.buildActivity(UserLogin.class, next).setup().get(), userId);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /**
     * The user has allowed the app what it asks for, the rooms' microphone and camera too: a date
     * room asks for them once its channel is known, and the asking (an activity started for its
     * result) cancels the clicks the room's window has pending, as Android does, so a tap made
     * just then would be dropped.
     */
    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** Logs the user in and starts the app from Loading, which hands over to the main screen. */
    public static void startApp(long userId) throws Exception {
        login(userId);
        fromLoading();
    }

    /** Enters the owner's room of that source as Util.enterRoom opens it. */
    public static MeshowRoomActivity enterRoom(long ownerId, int roomSource) throws Exception {
        return Robolectric.buildActivity(MeshowRoomActivity.class,
                Util.getRoomIntent(RuntimeEnvironment.getApplication(), ownerId, ownerId, roomSource, 0, null)).setup().get();
    }

    /**
     * Starts the app from Loading as a user who accepted the agreement and granted the permissions,
     * lets it log the stored user in, and opens the Me tab of the main screen it hands over to.
     */
    public static MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromLoading()).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the app from Loading as a user who agreed and granted the permissions; the main screen's intent it hands over. */
    private static Intent fromLoading() {
        MeshowSetting.getInstance().setAgreementAccepted(true);
        grantPermissions();
        Loading.launched = false;
        MainActivity.isLaunched = false;
        ActivityController<Loading> loading = Robolectric.buildActivity(Loading.class).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(loading.get()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        loading.pause().stop().destroy();
        return next;
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Another user's own connection to the room on the room socket stand-in, logged in. */
    public static Socket enterRoomAs(long roomId, long userId) throws Exception {
        String address = System.getProperty(SocketManager.ADDRESS_PROPERTY);
        int colon = address.lastIndexOf(':');
        Socket socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        socket.setSoTimeout(10000);
        send(socket, SocketMessagFormer.buildMessage(SocketMessagFormer.LOGIN, "roomId", roomId, "userId", userId,
                "token", CoreApi.login(userId)));
        return socket;
    }

    public static void send(Socket socket, String message) throws Exception {
        socket.getOutputStream().write((message + "\n").getBytes("UTF-8"));
    }

    /** Reads what the room socket stand-in sends on the connection until a message holding the part, which it returns; once a connection. */
    public static String hear(Socket socket, String part) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        String line;
        do {
            line = in.readLine();
        } while (!line.contains(part));
        return line;
    }

    /** The main screen of the logged-in user, on its hot tab once its rooms are in. */
    public static HomeFragment openHome(long userId) throws Exception {
        login(userId);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, fromLoading()).setup().get();
        HomeFragment home = (HomeFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
        waitFor(() -> home.getCurrentChannel() instanceof HotFragment
                && ((HotFragment) home.getCurrentChannel()).getRooms().size() == 4);
        return home;
    }

    /** The next screen the activity starts, waited for. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks the first text view under view that shows text; false when there is none. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Touches the view as a finger does: a down and an up at its centre, sent to its window, so whatever lies on top there takes them. */
    public static void touch(View view) {
        // a frame passes first, so what was just shown is laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue("not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        assertTrue("off the screen", x < window.getWidth() && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list takes its row's tap once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** The view with the id in the newest gift panel shown, or null. */
    public static View inGiftPop(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).findViewById(R.id.giftscroller) != null) {
                return windows.get(i).findViewById(id);
            }
        }
        return null;
    }

    /** The keyboard, which Robolectric has not, tells the room it covers a third of the screen, and when it goes. */
    public static void withKeyboard(MeshowRoomActivity room) {
        BaseActivity.KeyboardListener keyboard = (BaseActivity.KeyboardListener) room.getSupportFragmentManager().getFragments().get(0);
        shadowOf(room.getSystemService(InputMethodManager.class)).setSoftInputVisibilityHandler(shown -> {
            if (shown) {
                keyboard.onKeyboardShown(room.getWindow().getDecorView().getHeight() / 3);
            } else {
                keyboard.onKeyboardHidden();
            }
        });
    }

    /**
     * The room's connection closes, and the next test begins once the room socket server has heard
     * every leave: a late leave of a user would free his seat in the next test's room.
     */
    public static void leaveRooms() {
        SocketManager.disconnect();
        RoomSocketServer server = RoomSocketServer.getInstance();
        waitFor(() -> server == null || server.connections() == 0);
    }

    /** Ends the test's keyboard: the input method outlives the test, and would tell its old room of the next test's keyboard. */
    public static void noKeyboard() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class)).setSoftInputVisibilityHandler(shown -> {
        });
    }
}
