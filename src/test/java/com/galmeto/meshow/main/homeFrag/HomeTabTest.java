/*
 * Robolectric tests of the home screen: openHome(LILY) gives a HomeFragment, and each test taps
 * its tabs, banners, room rows, catalogues or video rows, then checks what the fragment lists or
 * the intent it starts, which nextStarted hands back. Lists, icons and room details fill in some
 * time after a tap, so the tests go on only once a waitFor condition holds, and the names and
 * counts they expect are the ones the server side returns for LILY. Where an intent leads to a
 * room, video or user-space screen, the test builds that activity from the intent and checks its
 * content. HomeTabManager is a shared singleton whose channel list one test clears, and the
 * same-city test resets the static launch flags of Loading and MainActivity to replay a first
 * start.
 */
package com.galmeto.meshow.main.homeFrag;

import static com.galmeto.meshow.main.MainTestSupport.clickText;
import static com.galmeto.meshow.main.MainTestSupport.nextStarted;
import static com.galmeto.meshow.main.MainTestSupport.openHome;
import static com.galmeto.meshow.main.MainTestSupport.touch;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.VideoActivity;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.main.me.UserSpaceActivity;
import com.galmeto.meshow.main.homeFrag.v.ChannelCityFragment;
import com.galmeto.meshow.main.homeFrag.v.ChannelFragment;
import com.galmeto.meshow.main.homeFrag.v.ChannelWithCatalogueFragment;
import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;
import com.galmeto.meshow.main.homeFrag.v.VideoFragment;
import com.galmeto.meshow.room.MeshowRoomActivity;
import com.galmeto.meshow.room.UI.vert.DateHostVertFragment;
import com.galmeto.meshow.room.UI.vert.DateSongVertFragment;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.widget.DynamicContentCommentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * User id that every test in this class opens the home screen or logs in with.
     */
    private static final long LILY = 10000001;

    @Test
    public void hotTabListsHotRoomsAndBannersAndChannelTabListsItsRooms() throws Exception {
        HomeFragment home = openHome(LILY);
        // The banner row fills in after the fragment appears, so the test waits until it holds
        // three banners before it reads rooms or banners.
        waitFor(() -> ((LinearLayout) home.getView().findViewById(R.id.banner_layout)).getChildCount() == 3);
        ListView rooms = home.getView().findViewById(R.id.room_list);
        // live rooms only, the most watched first
        assertEquals("Morning songs", rooms.getAdapter().getItem(0));
        // Fourth row of the hot list; the next test taps rows 0 to 3 in this same order.
        assertEquals("Guitar corner", rooms.getAdapter().getItem(3));
        LinearLayout banners = home.getView().findViewById(R.id.banner_layout);
        assertEquals("New stars of the week", ((TextView) banners.getChildAt(0)).getText().toString());

        // a room banner opens its room, a web banner its page
        banners.getChildAt(0).performClick();
        // nextStarted returns the intent the tap made the activity start; the room banner's intent
        // carries the enter-room action and room id 1001, and 0 would come back if the extra were
        // missing.
        Intent room = nextStarted(home.getActivity());
        assertEquals(Util.ACTION_ENTER_ROOM, room.getAction());
        assertEquals(1001, room.getLongExtra("roomId", 0));
        banners.getChildAt(1).performClick();
        // The web banner's intent carries its page address under WebViewBuilder.EXTRA_URL instead
        // of a room id.
        assertEquals("https://events.example/singing", nextStarted(home.getActivity()).getStringExtra(WebViewBuilder.EXTRA_URL));

        // the tabs: the two defaults, then the server's channels by clicks (none yet: server order)
        LinearLayout tabs = home.getView().findViewById(R.id.home_tabs);
        // Tabs are TextViews in the home_tabs row, and a tab's child index is its place on screen,
        // which the click-count check at the end of this test relies on.
        assertEquals("Singing", ((TextView) tabs.getChildAt(3)).getText().toString());
        // a tab shows the icon its channel carries: the app's own, a server picture, or none
        assertNotNull(((TextView) tabs.getChildAt(1)).getCompoundDrawables()[0]);
        // Tab 3's picture comes from the server and is set later, so the test waits for it rather
        // than asserting straight away.
        waitFor(() -> ((TextView) tabs.getChildAt(3)).getCompoundDrawables()[0] != null);
        assertEquals("Chatting", ((TextView) tabs.getChildAt(5)).getText().toString());
        // This channel carries no icon, so its left drawable stays null.
        assertNull(((TextView) tabs.getChildAt(5)).getCompoundDrawables()[0]);
        // This is Singing's one click, which the ordering check below compares against.
        tabs.getChildAt(3).performClick();
        // The tap replaces the current channel fragment and loads its rooms; the wait needs a
        // fragment other than HotFragment that already holds the channel's two rooms, since
        // reading earlier would see the hot list or an empty one.
        waitFor(() -> home.getCurrentChannel() != null && !(home.getCurrentChannel() instanceof HotFragment)
                && ((ChannelFragment) home.getCurrentChannel()).getRooms().size() == 2);
        ListView channelRooms = home.getCurrentChannel().getView().findViewById(R.id.room_list);
        assertEquals("Morning songs", channelRooms.getAdapter().getItem(0));
        assertEquals("Guitar corner", channelRooms.getAdapter().getItem(1));

        // Chatting, tapped twice, comes before Singing on the next start (which builds its tabs anew)
        tabs.getChildAt(5).performClick();
        // After these two clicks Chatting has two clicks to Singing's one, which puts it ahead of
        // Singing once the tabs are ordered by clicks.
        tabs.getChildAt(5).performClick();
        // Clearing the singleton's channels makes the reopened home load and order its channels
        // again instead of reusing the list built for the first fragment.
        HomeTabManager.getInstance().setChannels(null);
        LinearLayout restarted = openHome(LILY).getView().findViewById(R.id.home_tabs);
        // The rebuilt tabs arrive later; Chatting moves from index 5 to index 2, and Singing sits
        // right behind it at 3.
        waitFor(() -> "Chatting".contentEquals(((TextView) restarted.getChildAt(2)).getText()));
        assertEquals("Singing", ((TextView) restarted.getChildAt(3)).getText().toString());
    }

    @Test
    public void aTapOnAHotRoomOpensTheRoomOfItsKindWithItsOwner() throws Exception {
        HomeFragment home = openHome(LILY);
        ListView rooms = home.getView().findViewById(R.id.room_list);
        // owners and kinds run parallel to hot rows 0 to 3: row i must open a room whose owner's
        // nickname is owners[i] and whose first fragment is of class kinds[i].
        String[] owners = {"Rosa", "Tom", "Mia", "Leo"};
        Class<?>[] kinds = {MeshowVertFragment.class, DateSongVertFragment.class, DateVertFragment.class, DateHostVertFragment.class};
        for (int i = 0; i < owners.length; i++) {
            // performItemClick with a null view, position i and id i reaches the list's item-click
            // listener as a tap on row i.
            rooms.performItemClick(null, i, i);
            Intent intent = nextStarted(home.getActivity());
            // setup() takes the room activity through create, start and resume with the tapped
            // row's intent, so the fragment chosen for the room's kind is in place when it is
            // read.
            ActivityController<MeshowRoomActivity> controller = Robolectric.buildActivity(MeshowRoomActivity.class, intent).setup();
            MeshowRoomActivity room = controller.get();
            assertEquals(kinds[i], room.getSupportFragmentManager().getFragments().get(0).getClass());
            // Room info loads after the activity starts, so the nickname is compared only once it
            // is present.
            waitFor(() -> room.getRoomInfo() != null);
            assertEquals(owners[i], room.getRoomInfo().getNickName());
            // Each room's activity is torn down and the socket disconnected before the next row is
            // tapped, so one pass's screen and connection do not carry into the next.
            controller.pause().stop().destroy();
            SocketManager.disconnect();
        }
    }

    @Test
    public void theShortVideoTabListsHotVideosAndATapOpensThemToSwipeThrough() throws Exception {
        HomeFragment home = openHome(LILY);
        LinearLayout tabs = home.getView().findViewById(R.id.home_tabs);
        // Tab 0 is the short-video tab, matched against its string resource rather than a literal.
        assertEquals(home.getString(R.string.kk_page_short_video), ((TextView) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(0).performClick();
        // the stand-in's eight video news, then the end of the list
        waitFor(() -> home.getCurrentChannel() instanceof VideoFragment && ((ListView) home.getCurrentChannel().getView()
                .findViewById(R.id.video_list)).getAdapter().getCount() == 9);
        ListView list = home.getCurrentChannel().getView().findViewById(R.id.video_list);
        // getView(1, null, list) builds the row for position 1 straight from the adapter, with no
        // need for the list to lay it out; the click then goes to the row view's own click
        // handling.
        DynamicContentCommentView row = (DynamicContentCommentView) list.getAdapter().getView(1, null, list);
        row.performClick();
        Intent intent = nextStarted(home.getActivity());
        // The intent carries the eight videos under key_list, without the adapter's extra end row
        // (9 - 1 = 8), so the video screen can swipe through all of them.
        assertEquals(8, ((ArrayList<?>) intent.getSerializableExtra("key_list")).size());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        TextureVideoPlayer player = video.findViewById(R.id.dynamic_video);
        // The player's URL is set after the screen starts; the wait ends when it equals the media
        // URL of the row that was tapped.
        waitFor(() -> row.getNews().mediaSource.mediaUrl.equals(player.getUrl()));

        // its publish entry opens the publish dialog
        clickText(home.getCurrentChannel().getView(), home.getString(R.string.kk_dynamic_news_submit));
        // isShown is true only when the content field and all of its parents are visible, so this
        // shows the dialog really came up.
        assertEquals(true, ShadowDialog.getLatestDialog().findViewById(R.id.kk_dynamic_content).isShown());
    }

    /** A row of the short-video tab shows its praise, taken back by a second tap, and counts a comment made from it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aShortVideoRowTakesPraiseAndItsTakingBackAndCountsItsComment() throws Exception {
        // The fixed 360 by 640 dp xhdpi screen gives the list a real size, so it lays out rows as
        // children that the test can read and touch.
        HomeFragment home = openHome(LILY);
        touch(((LinearLayout) home.getView().findViewById(R.id.home_tabs)).getChildAt(0));
        // Rows become list children only after layout, so the wait asks for more than one child
        // rather than for an adapter count.
        waitFor(() -> home.getCurrentChannel() instanceof VideoFragment && home.getCurrentChannel().getView() != null
                && ((ListView) home.getCurrentChannel().getView().findViewById(R.id.video_list)).getChildCount() > 1);
        // Child 0 is the first row on screen; its news item supplies the praise and comment counts
        // that the later texts are compared with.
        DynamicContentCommentView row = (DynamicContentCommentView) ((ListView) home.getCurrentChannel().getView()
                .findViewById(R.id.video_list)).getChildAt(0);
        int praises = row.getNews().praiseCount;
        int comments = row.getNews().commentCount;
        // The row's second-to-last child is its action bar, whose child 0 is praise and child 1
        // comment.
        LinearLayout actions = (LinearLayout) row.getChildAt(row.getChildCount() - 2);
        TextView praise = (TextView) actions.getChildAt(0);
        // An unpraised row shows an outline heart and the count; with 12 praises the text goes
        // from ♡ 12 to ♥ 13 after one touch and back to ♡ 12 after the second.
        assertEquals("♡ " + praises, praise.getText().toString());
        touch(praise);
        waitFor(() -> ("♥ " + (praises + 1)).contentEquals(praise.getText()));
        touch(praise);
        waitFor(() -> ("♡ " + praises).contentEquals(praise.getText()));

        TextView comment = (TextView) actions.getChildAt(1);
        touch(comment);
        // The comment action opens a popup window whose content is an AddCommentView, with the
        // text field as child 0 and the send control as child 1.
        AddCommentView box = (AddCommentView) shadowOf(home.getActivity().getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) box.getChildAt(0)).setText("Nice video");
        touch(box.getChildAt(1));
        // Once the comment is sent, the action reads the comment string, a space and the old count
        // plus one; a count of 3 becomes that string followed by 4.
        waitFor(() -> (home.getString(R.string.comment) + " " + (comments + 1)).contentEquals(comment.getText()));
    }

    @Test
    public void aChannelWithCataloguesShowsThemAndACatalogueListsItsRooms() throws Exception {
        HomeFragment home = openHome(LILY);
        // clickText finds the Dancing tab by its text, wherever it sits in the row.
        clickText(home.getView().findViewById(R.id.home_tabs), "Dancing");
        // Both the channel's room and its two catalogue entries may arrive later, so the checks
        // wait for all of them.
        waitFor(() -> home.getCurrentChannel() instanceof ChannelWithCatalogueFragment
                && ((ChannelFragment) home.getCurrentChannel()).getRooms().size() == 1
                && ((LinearLayout) home.getCurrentChannel().getView().findViewById(R.id.catalogue_layout)).getChildCount() == 2);
        ChannelFragment channel = (ChannelFragment) home.getCurrentChannel();
        LinearLayout catalogues = channel.getView().findViewById(R.id.catalogue_layout);
        // Choosing Ballet reloads the same fragment's rooms for that catalogue, which has none, so
        // the wait is for an empty list.
        clickText(catalogues, "Ballet");
        waitFor(() -> channel.getRooms().isEmpty());
        // the chosen home tab (Dancing) and catalogue (Ballet) look chosen
        LinearLayout tabs = home.getView().findViewById(R.id.home_tabs);
        // Chosen tabs and catalogues share one text color and the rest share another, so one pair
        // of values checks both rows.
        assertEquals(0xFFE91E63, tab(tabs, "Dancing").getCurrentTextColor());
        assertEquals(0xFF757575, tab(tabs, "Singing").getCurrentTextColor());
        assertEquals(0xFFE91E63, tab(catalogues, "Ballet").getCurrentTextColor());
        assertEquals(0xFF757575, tab(catalogues, "Street dance").getCurrentTextColor());
        TextView state = channel.getView().findViewById(R.id.state_text);
        // An empty catalogue shows the channel-empty message in state_text.
        assertEquals(home.getString(R.string.kk_channel_empty), state.getText().toString());
        clickText(catalogues, "Street dance");
        // Switching to Street dance fills the same fragment again, this time with one room.
        waitFor(() -> channel.getRooms().size() == 1);
        assertEquals("Dance floor", channel.getRooms().get(0).roomName);
    }

    /** His space shows the user the server knows, and follows him as the room's card does. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRestingActorsRowOpensHisSpaceAndALiveRowItsRoom() throws Exception {
        HomeFragment home = openHome(LILY);
        // The City channel needs more than one room here so that both a live row and the resting
        // actor's row exist.
        clickText(home.getView().findViewById(R.id.home_tabs), "City");
        waitFor(() -> home.getCurrentChannel() instanceof ChannelCityFragment
                && ((ChannelFragment) home.getCurrentChannel()).getRooms().size() > 1);
        List<RoomNode> shown = ((ChannelFragment) home.getCurrentChannel()).getRooms();
        ListView rooms = home.getCurrentChannel().getView().findViewById(R.id.room_list);
        // The resting actor's room is the last in the list; with three rooms shown, resting is 2.
        int resting = shown.size() - 1;
        assertEquals("Sleeping actor", shown.get(resting).roomName);
        rooms.performItemClick(null, resting, resting);
        // A resting actor's row starts the user-space action instead of entering a room.
        Intent space = nextStarted(home.getActivity());
        assertEquals(Util.ACTION_USER_SPACE, space.getAction());
        UserSpaceActivity spaceScreen = Robolectric.buildActivity(UserSpaceActivity.class, space).setup().get();
        // The id text is there at once, while the fan count, name and portrait come later from the
        // server, hence the waits that follow.
        assertEquals("Actor 1005", ((TextView) spaceScreen.findViewById(R.id.content_text)).getText().toString());
        TextView fans = spaceScreen.findViewById(R.id.space_fans);
        waitFor(() -> "Fans: 0".contentEquals(fans.getText()));
        assertEquals("Ivy", ((TextView) spaceScreen.findViewById(R.id.space_name)).getText().toString());
        waitFor(() -> ((ImageView) spaceScreen.findViewById(R.id.space_portrait)).getDrawable() != null);
        TextView follow = spaceScreen.findViewById(R.id.space_follow);
        // Following raises the fan count from 0 to 1 and changes the button's text to Following.
        touch(follow);
        waitFor(() -> "Fans: 1".contentEquals(fans.getText()));
        assertEquals("Following", follow.getText().toString());
        // Row 0 is a live room, so the same list enters it instead of opening a space.
        rooms.performItemClick(null, 0, 0);
        assertEquals(Util.ACTION_ENTER_ROOM, nextStarted(home.getActivity()).getAction());
    }

    /** The tab of that name. */
    private static TextView tab(LinearLayout tabs, String name) {
        // Every child of the row must be a TextView or the cast fails; the first child whose text
        // equals name is returned, and null when none matches.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.contentEquals(((TextView) tabs.getChildAt(i)).getText())) return (TextView) tabs.getChildAt(i);
        }
        return null;
    }

    /** The room names a page of the home screen shows. */
    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only the rows the RecyclerView has laid out are its children, so rows scrolled off
        // screen are left out; a null list gives an empty list, and children without a room_name
        // view are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.room_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps the room row of the page that shows the name. */
    private static void clickRoom(RecyclerView list, String name) {
        // Every laid-out row whose name matches is clicked, so two matching rows both get clicks
        // and no match clicks nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.room_name);
            if (shown != null && name.contentEquals(shown.getText())) list.getChildAt(i).performClick();
        }
    }

    @Test
    public void theSameCityAndPkTabsListTheCitysAndThePkRoomsAndOpenThem() throws Exception {
        // Logging in first makes the start below run for a logged-in user.
        MainTestSupport.login(LILY);
        // a new start of the app: no main screen yet
        Loading.launched = false;
        MainActivity.isLaunched = false;
        // With the agreement accepted, the permissions granted and a last known GPS location set,
        // the start has what it needs to locate the user and go on.
        MeshowSetting.getInstance().setAgreementAccepted(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.55);
        here.setLongitude(113.94);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // the start locates the user (Shenzhen) and goes on to the main screen
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        Intent[] main = new Intent[1];
        // Polls at most 100 times, each with 50 ms of real sleep and 50 ms of main-looper time, so
        // for up to 5 s of each, until Loading has started its next activity.
        for (int i = 0; i < 100 && main[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main[0] = shadowOf(loading).getNextStartedActivity();
        }
        // The location is stored on the application some time after the start, so the main screen
        // is built only once it is there.
        waitFor(() -> KKCommonApplication.getInstance().locationInfo != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        // The main activity built from the intent Loading started holds the HomeFragment in
        // main_content.
        HomeFragment home = (HomeFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
        // clickText serves as the wait condition, so the tap is retried until the Same city tab
        // exists.
        waitFor(() -> clickText(home.getView().findViewById(R.id.home_tabs), "Same city"));
        waitFor(() -> home.getCurrentChannel() != null && home.getCurrentChannel().getView() != null
                && shownNames(home.getCurrentChannel().getView().findViewById(R.id.rv_list)).size() == 2);
        RecyclerView city = home.getCurrentChannel().getView().findViewById(R.id.rv_list);
        // Same-city rows cut names to seven characters plus "...", so Morning songs shows as
        // Morning...; the second row is the resting actor's room.
        assertEquals("[Morning..., Sleepin...]", shownNames(city).toString());
        clickRoom(city, "Morning...");
        Intent room = nextStarted(activity);
        assertEquals(1001, room.getLongExtra("roomId", 0));
        // enterFrom tags the entry with the channel the tap came from, here the same-city channel.
        assertEquals("home_channel_42", room.getStringExtra("enterFrom"));

        clickText(home.getView().findViewById(R.id.home_tabs), "PK");
        // The PK page has its own rv_list; waiting for a list other than city keeps the check from
        // reading the same-city page.
        waitFor(() -> home.getCurrentChannel().getView().findViewById(R.id.rv_list) != city
                && shownNames(home.getCurrentChannel().getView().findViewById(R.id.rv_list)).size() == 2);
        RecyclerView pk = home.getCurrentChannel().getView().findViewById(R.id.rv_list);
        // PK rows show room names in full, without the same-city cut.
        assertEquals("[Morning songs, Guitar corner]", shownNames(pk).toString());
        clickRoom(pk, "Guitar corner");
        room = nextStarted(activity);
        // Guitar corner opens as a date-host room, and enterFrom names the PK channel.
        assertEquals(KKType.RoomSourceType.DATE_HOST, room.getIntExtra("roomSource", 0));
        assertEquals("home_channel_pk1", room.getStringExtra("enterFrom"));
    }

    @Test
    public void withoutALocationTheSameCityTabListsAllRooms() throws Exception {
        HomeFragment home = openHome(LILY);
        // This test sets no location, so the same-city channel lists rooms from every city, Dance
        // floor among them.
        clickText(home.getView().findViewById(R.id.home_tabs), "Same city");
        // Dance floor is in Guangzhou
        waitFor(() -> home.getCurrentChannel().getView() != null && shownNames(home.getCurrentChannel().getView()
                .findViewById(R.id.rv_list)).toString().startsWith("[Morning..., Dance f..."));
        // scrolled down, the resting actor's row opens his space
        RecyclerView city = home.getCurrentChannel().getView().findViewById(R.id.rv_list);
        // scrollToPosition brings the last row into layout, since shownNames and clickRoom see
        // only laid-out rows.
        city.scrollToPosition(city.getAdapter().getItemCount() - 1);
        waitFor(() -> shownNames(city).contains("Sleepin..."));
        clickRoom(city, "Sleepin...");
        assertEquals(Util.ACTION_USER_SPACE, nextStarted(home.getActivity()).getAction());
    }
}
