/*
 * Robolectric test of the message center, which lists bulletins and the praises and comments on
 * the logged-in user's dynamics. Before opening the screen, it posts two requests to StubServer as
 * a second user about dynamic 309, so the loaded dynamics already hold those messages. It then
 * checks row taps, read flags, the image viewer and its share pop-up, paging of the bulletin list
 * and removal of dynamic messages by id. The redraw helper idles the main looper so list rows are
 * laid out again before each check on them.
 */
package com.galmeto.meshow.news;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.meshow.room.struct.MessageDynamic;
import com.galmeto.meshow.room.struct.MessageNews;
import com.galmeto.stubserver.CoreApi;
import com.galmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void rowsOpenTheirBulletinOrDynamicAndTheListsPage() throws Exception {
        MainTestSupport.login(10000001);
        // Max, as his own client, likes Lily's dynamic 309 and comments on it
        String max = "\"userId\":10000002,\"token\":\"" + CoreApi.login(10000002) + "\",\"newsId\":309";
        post("{\"FuncTag\":20006026," + max + "}");
        post("{\"FuncTag\":20006006,\"content\":\"Lovely\"," + max + "}");
        MainActivity main = MainTestSupport.openMeTab();
        main.findViewById(R.id.me_messages).performClick();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        MessageNewsAdapter news = activity.getNewsAdapter();
        MessageDynamicAdapter dynamics = activity.getDynamicAdapter();
        // The first bulletin page holds 10 rows and the dynamics hold 5; rows are inspected only
        // once both loads finish.
        waitFor(() -> news.getLoadedCount() == 10 && dynamics.getLoadedCount() == 5);
        ListView newsList = activity.findViewById(R.id.news_list);
        // The list has no child views until a layout pass has run, so getChildAt needs this redraw
        // first.
        redraw();

        // a bulletin opens its link and is read; the list redraws its rows
        View first = newsList.getChildAt(0);
        first.findViewById(R.id.news_notify_item_root).performClick();
        // The bulletin's link reaches the web screen through WebViewBuilder.EXTRA_URL.
        assertEquals("https://events.example/season", shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewBuilder.EXTRA_URL));
        // The read flag is drawn by the adapter, so the list must redraw before the flag shows as
        // invisible.
        redraw();
        assertEquals(View.INVISIBLE, newsList.getChildAt(0).findViewById(R.id.news_readflag).getVisibility());
        // its picture opens by itself
        newsList.getChildAt(0).findViewById(R.id.news_image).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailImageShow.class.getName(), image.getComponent().getClassName());
        // The image URL is built from StubServer's address.
        assertEquals(StubServer.url("/bulletin/701.jpg"), image.getStringExtra("url"));
        // its share copies Lily's room link and closes
        DetailImageShow picture = Robolectric.buildActivity(DetailImageShow.class, image).setup().get();
        picture.findViewById(com.galmeto.kkpush.R.id.right_bt).performClick();
        // The share button shows a PopupWindow, found as the application's latest one; its copy
        // entry is matched by the platform's copy-URL label.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(MainTestSupport.clickText(share.getContentView(), picture.getString(android.R.string.copyUrl)));
        // The copied link is the web share base followed by roomId 10000001 and shareType 5.
        assertEquals(MeshowServerConfig.HTTP_SERVER_WEB_SHARE.getUrl() + "/room?roomId=10000001&shareType=5",
                ((ClipboardManager) picture.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertFalse(share.isShowing());

        // scrolled to its end, the list appends the next page
        newsList.setSelection(news.getCount() - 1);
        redraw();
        // Ten rows already loaded plus two on the next page gives 12, and item 11 is the last of
        // them.
        waitFor(() -> news.getLoadedCount() == 12);
        assertEquals("New singing season", ((MessageNews) news.getItem(0).data).title);
        assertEquals("Weekly stars 1", ((MessageNews) news.getItem(11).data).title);

        // the praises and comments on Lily's dynamics, newest first; Max's newest opens its dynamic and is read
        MessageDynamic newest = (MessageDynamic) dynamics.getItem(0).data;
        MessageDynamic next = (MessageDynamic) dynamics.getItem(1).data;
        assertEquals("Max 309, Max 309", newest.nickname + " " + newest.dynamicId + ", " + next.nickname + " " + next.dynamicId);
        // The like and the comment may come in either order, so the comment is read from whichever
        // of the two has one.
        assertEquals("Lovely", newest.comment == null ? next.comment : newest.comment);
        assertEquals("Rosa", ((MessageDynamic) dynamics.getItem(4).data).nickname);
        ListView dynamicList = activity.findViewById(R.id.dynamic_list);
        dynamicList.getChildAt(0).findViewById(R.id.root).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text is the first child of its content view's first child; it fills in
        // after the dialog shows, hence the wait.
        TextView content = (TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        waitFor(() -> content.getText().toString().startsWith("Lily: Morning news 9\n♥ 1"));
        redraw();
        assertEquals(View.INVISIBLE, dynamicList.getChildAt(0).findViewById(R.id.news_readflag).getVisibility());

        // both messages about dynamic 309 go; the rows about 306 and 303 stay
        dynamics.removeByDynamicId(309);
        // The two rows for dynamic 309 go, leaving three messages plus the footer that getCount
        // includes.
        assertEquals(3 + 1, dynamics.getCount()); // and the footer
        assertEquals("Mia", ((MessageDynamic) dynamics.getItem(0).data).nickname);
    }

    /** A request of another client to the server stand-in. */
    private static void post(String request) throws Exception {
        // Posts the raw JSON to the server root as another client would, and requires TagCode
        // 00000000 in the reply.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.url("/")).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(request.getBytes("UTF-8"));
        assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("\"TagCode\":\"00000000\""));
    }

    /** Lets the next frames lay the lists out again. */
    private static void redraw() {
        // Advancing the main looper 100 ms runs the layout and adapter work that is already
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
