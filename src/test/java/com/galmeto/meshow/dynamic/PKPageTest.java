/*
 * Drives the home screen's PK channel for a given user with the MainTestSupport helpers, and
 * follows the activities its entries start. pkEntry opens the home screen, scrolls the tab strip
 * to the PK tab and taps it, then waits until the channel shows a text view with the wanted text;
 * shown does a depth-first search for that view. One test checks the rank list and where its rows
 * lead. The other checks that Go live sends user 10000001 to the application screen and user 1004
 * into a date host room.
 */
package com.galmeto.meshow.dynamic;

import static com.galmeto.meshow.main.MainTestSupport.nextStarted;
import static com.galmeto.meshow.main.MainTestSupport.openHome;
import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.room.pkrank.PKRankActivity;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.payee.iamactor.IamActorActivity;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.meshow.room.UI.vert.DateHostVertFragment;
import com.galmeto.meshow.room.util.MeshowUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The PK page of the home screen (channel PK): its rank and its Go live entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PKPageTest {

    /** Opens the PK tab of the user's main screen and returns its entry of that text, once shown. */
    private static View pkEntry(long userId, String text) throws Exception {
        // openHome is given the user id; the home fragment it returns is searched below.
        HomeFragment home = openHome(userId);
        // Finds the tab in the tab strip by its text "PK".
        View tab = shown(home.getView().findViewById(R.id.home_tabs), "PK");
        ((View) tab.getParent().getParent()).scrollTo(tab.getLeft(), 0);
        touch(tab);
        // A one-element array, because the lambda cannot assign a local variable; the condition
        // stores each search result there.
        View[] entry = new View[1];
        // The current channel's view is searched again on every check, because the channel's
        // content may appear only after the tap is handled.
        waitFor(() -> (entry[0] = shown(home.getCurrentChannel().getView(), text)) != null);
        return entry[0];
    }

    /** The shown text view under view that shows the text, or null. */
    private static View shown(View view, String text) {
        // contentEquals compares the CharSequence without converting it; the view must also be
        // shown. A matching view is returned before its children are searched, and the first match
        // in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // The instanceof test in the loop condition stops views that are not groups from being
        // treated as containers.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void pkRankListsTheSeasonsWinnersAndARowOpensTheRoomOrTheRestingActorsSpace() throws Exception {
        View rank = pkEntry(DynamicTestSupport.LILY, "PK rank");
        touch(rank);
        // The activity that started the rank page is the one holding the tapped entry.
        Intent intent = nextStarted((android.app.Activity) rank.getContext());
        PKRankActivity page = Robolectric.buildActivity(PKRankActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list);
        // season 3's wins; season 2's are not counted
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("1. Sleeping actor: 3 wins", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("2. Morning songs: 2 wins", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("3. Guitar corner: 1 wins", ((TextView) list.getChildAt(2)).getText().toString());
        // a list row takes its tap once its pressed look has shown
        touch(list.getChildAt(0));
        // Advances the main looper's clock by 200 ms so the delayed tap can run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The first row (a resting actor) opens a user space, and the second opens room 1001;
        // getLongExtra returns 0 if the extra is absent.
        assertEquals(Util.ACTION_USER_SPACE, nextStarted(page).getAction());
        touch(list.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1001, nextStarted(page).getLongExtra("roomId", 0));
    }

    @Test
    public void goLiveTakesAnActorToHisHostedDateRoomAndAUserToTheApplication() throws Exception {
        View goLive = pkEntry(DynamicTestSupport.LILY, "Go live");
        touch(goLive);
        Intent intent = nextStarted((android.app.Activity) goLive.getContext());
        assertEquals(MeshowUtil.ACTION_START_LIVE, intent.getAction());
        IamActorActivity application = Robolectric.buildActivity(IamActorActivity.class, intent).setup().get();
        // For user 10000001 the application screen shows its send_application button.
        assertEquals(true, application.findViewById(R.id.send_application).isShown());

        // For user 1004 the entry starts IamActorActivity, and that activity in turn starts the
        // room.
        goLive = pkEntry(1004, "Go live");
        touch(goLive);
        IamActorActivity start = Robolectric.buildActivity(IamActorActivity.class,
                nextStarted((android.app.Activity) goLive.getContext())).setup().get();
        Intent room = nextStarted(start);
        assertEquals(1004, room.getLongExtra("roomId", 0));
        // The room is opened with the DATE_HOST source type, and its first fragment is expected to
        // be DateHostVertFragment.
        assertEquals(KKType.RoomSourceType.DATE_HOST, room.getIntExtra("roomSource", 0));
        MeshowRoomActivity leosRoom = Robolectric.buildActivity(MeshowRoomActivity.class, room).setup().get();
        assertEquals(DateHostVertFragment.class, leosRoom.getSupportFragmentManager().getFragments().get(0).getClass());
        // Room info is filled in later, so the test waits for it before checking the host's
        // nickname from the server's data.
        waitFor(() -> leosRoom.getRoomInfo() != null);
        assertEquals("Leo", leosRoom.getRoomInfo().getNickName());
    }
}
