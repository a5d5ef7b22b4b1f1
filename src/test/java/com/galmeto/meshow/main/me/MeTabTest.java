/*
 * Robolectric tests of the Me tab for users logged in through MainTestSupport: each opens the tab,
 * checks the name, money, portrait, family or actor state it shows, and taps a panel to check the
 * intent it starts or the toast it raises. Activities the tab starts are built from the started
 * intent, and CoreApi and StatsApi are read back to confirm what reached the server. Logins,
 * starts and server replies finish later, so the checks go on only once a waitFor condition holds.
 */
package com.galmeto.meshow.main.me;

import static com.galmeto.meshow.main.MainTestSupport.nextStarted;
import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.family.FamilyInfoActivity;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.main.myfollow.MyLoveActivity;
import com.galmeto.meshow.payee.iamactor.IamActorActivity;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StatsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsTheLoggedInUsersNameLevelAndMoneyAndOpensSettings() throws Exception {
        MainTestSupport.login(10000001);
        MainActivity activity = MainTestSupport.openMeTab();

        assertEquals("Lily", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
        // The level row is shown for this user.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rich_or_actor_lv).getVisibility());
        assertEquals("Money: 5000", ((TextView) activity.findViewById(R.id.me_money)).getText().toString());
        // A user who has not applied and is not an actor sees the apply text in isActor.
        assertEquals(activity.getString(R.string.kk_me_apply_actor),
                ((TextView) activity.findViewById(R.id.isActor)).getText().toString());

        activity.findViewById(R.id.me_set_panel).performClick();
        // getNextStartedActivity takes the intent the settings panel started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Lily logs in on the login screen of the first start: the Me tab shows her portrait and her family,
     * whose page its row opens, and her tap is counted as hers, in the manifest's version.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLoginOnTheLoginScreenShowsHerPortraitAndFamilyAndCountsHerTaps() throws Exception {
        MainActivity main = MainTestSupport.loginFromStart(10000001);
        // her family comes a moment after the login
        MainTestSupport.waitFor(() -> MeshowSetting.getInstance().getFamilyId() != 0);
        main.findViewById(R.id.main_tab_me).performClick();
        // The tap on main_tab_me shows the Me tab, and the wait holds until its wav_layout view
        // can be found.
        MainTestSupport.waitFor(() -> main.findViewById(R.id.wav_layout) != null);
        ImageView avatar = ((WearAvatarView) main.findViewById(R.id.wav_layout)).getAvatarView();
        // The portrait is in place once the avatar holds a BitmapDrawable.
        MainTestSupport.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("Morning Choir", ((TextView) main.findViewById(R.id.family_name)).getText().toString());
        main.findViewById(R.id.family_panel).performClick();
        assertEquals(FamilyInfoActivity.class.getName(), MainTestSupport.nextStarted(main).getComponent().getClassName());

        // the next start uploads what was stored
        Robolectric.buildActivity(Loading.class).setup().pause();
        // Stats lines are split by |; the one wanted begins with the user id, the package name and
        // version 1.0 from the manifest, and carries the fields recorded for the tap.
        MainTestSupport.waitFor(() -> StatsApi.lines().stream().anyMatch(line ->
                line.startsWith("10000001|com.galmeto.meshow|1.0|") && line.contains("|217||21709|")));
    }

    /** Lily guards Tom's and Leo's rooms: Rooms I guard lists them, and a row enters the room. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void roomsIGuardListsTheGuardedRoomsAndARowEntersTheRoom() throws Exception {
        MainTestSupport.login(10000001);
        MainActivity main = MainTestSupport.openMeTab();
        touch(main.findViewById(R.id.manage_guard_room_panel));
        MyLoveActivity page = Robolectric.buildActivity(MyLoveActivity.class, nextStarted(main)).setup().get();
        ListView list = page.findViewById(R.id.list);
        // The guarded rooms load after the page starts; two children mean both rows have been laid
        // out on the fixed screen.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Dance floor", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Guitar corner", ((TextView) list.getChildAt(1)).getText().toString());
        touch(list.getChildAt(1));
        // The main looper runs for 200 ms so that any delayed step of the tap completes before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent room = nextStarted(page);
        assertEquals(1004, room.getLongExtra("roomId", 0));
        assertEquals(8, room.getIntExtra("roomSource", 0));
    }

    /**
     * Become an actor sends Lily's application, which the server keeps under review, as the Me tab then tells, after
     * she goes Home and back, and on her next login on the login screen after Max used the app.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void becomeAnActorSendsTheApplicationWhichTheMeTabThenShowsUnderReview() throws Exception {
        MainTestSupport.login(10000001);
        MainActivity main = MainTestSupport.openMeTab();
        touch(main.findViewById(R.id.apply_for_actor));
        IamActorActivity application = Robolectric.buildActivity(IamActorActivity.class, nextStarted(main)).setup().get();
        touch(application.findViewById(R.id.send_application));
        // The application screen finishes once the server has taken the application, and the
        // server then holds applyLiveState 1 for this user.
        waitFor(application::isFinishing);
        assertEquals(1, CoreApi.getUser(10000001).applyLiveState);
        assertEquals("Your application is under review", ShadowToast.getTextOfLatestToast());
        // Going Home and back to Me makes the tab show the application's state again.
        touch(main.findViewById(R.id.main_tab_home));
        touch(main.findViewById(R.id.main_tab_me));
        assertUnderReview(main);

        // Another user logs in and opens the Me tab before the first user logs back in without
        // reopening it, so the review state must still show after someone else has used the app.
        MainTestSupport.login(10000002);
        main = MainTestSupport.openMeTab();
        MainTestSupport.login(10000001);
        touch(main.findViewById(R.id.main_tab_home));
        touch(main.findViewById(R.id.main_tab_me));
        assertUnderReview(main);
    }

    /** Become an actor tells the user that his application is under review, and opens nothing. */
    private static void assertUnderReview(MainActivity main) {
        // Clearing the toasts keeps an earlier toast, such as the one from sending the
        // application, from satisfying the wait.
        ShadowToast.reset();
        touch(main.findViewById(R.id.apply_for_actor));
        waitFor(() -> "Your application is under review".equals(ShadowToast.getTextOfLatestToast()));
        // A null next intent means the tap started nothing, since nextStarted has already taken
        // the earlier intents.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Rosa is an actor: her application is refused, as the application screen tells. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anActorsApplicationIsRefusedAndTheScreenTellsIt() throws Exception {
        MainTestSupport.login(1001);
        MainActivity main = MainTestSupport.openMeTab();
        touch(main.findViewById(R.id.apply_for_actor));
        IamActorActivity application = Robolectric.buildActivity(IamActorActivity.class, nextStarted(main)).setup().get();
        touch(application.findViewById(R.id.send_application));
        // The refusal arrives as a toast, and the application screen stays open instead of
        // finishing as it does after an accepted application.
        waitFor(() -> "You are an actor already".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(application.isFinishing());
    }
}
