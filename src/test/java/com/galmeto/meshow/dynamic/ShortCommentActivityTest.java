/*
 * Robolectric test that reaches the topic page from the logged-in home screen's banner, then
 * checks its paging and commenting against the stub server's DynamicApi records. openMorningTopic
 * clicks the "Topic: Morning" banner, checks that the started intent targets ShortCommentActivity
 * and builds the activity from that intent. The test counts news rows in the list's
 * LoadMoreAdapter and renders the footer row to pull the next page. It then posts a comment
 * through a row's popup and waits until both the server's comment list and the row's shown
 * comments have grown.
 */
package com.galmeto.meshow.dynamic;

import static com.galmeto.meshow.dynamic.DynamicTestSupport.LILY;
import static com.galmeto.meshow.main.MainTestSupport.clickText;
import static com.galmeto.meshow.main.MainTestSupport.nextStarted;
import static com.galmeto.meshow.main.MainTestSupport.openHome;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.main.homeFrag.v.HomeFragment;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.widget.DynamicContentCommentView;
import com.galmeto.stubserver.DynamicApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortCommentActivityTest {

    /**
     * Counts only items that are a DynamicItemT of TYPE_NEWS, whereas getCount also includes
     * non-news rows such as the header at position 0 and the footer row.
     */
    private static int newsRows(LoadMoreAdapter<?> adapter) {
        int rows = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof DynamicItemT && ((DynamicItemT) item).type == DynamicItemT.TYPE_NEWS) rows++;
        }
        return rows;
    }

    /** The topic page the main screen's topic banner (a newsTopic link) opens. */
    public static ShortCommentActivity openMorningTopic(HomeFragment home) {
        LinearLayout banners = home.getView().findViewById(R.id.banner_layout);
        // The click is retried inside waitFor because clickText returns false until the banners
        // from the server have been added with that text.
        waitFor(() -> clickText(banners, "Topic: Morning"));
        Intent intent = nextStarted(home.getActivity());
        assertEquals(ShortCommentActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the activity the topic extras set by the banner
        // click; setup runs it through create, start and resume.
        ShortCommentActivity activity = Robolectric.buildActivity(ShortCommentActivity.class, intent).setup().get();
        // The title confirms that the intent carried the "Morning" topic.
        assertEquals("Morning", ((TextView) activity.findViewById(R.id.kk_title_text)).getText().toString());
        return activity;
    }

    @Test
    public void theTopicLinkOpensTheTopicsPageWhichPagesAndShowsANewComment() throws Exception {
        ShortCommentActivity activity = openMorningTopic(openHome(LILY));
        ListView listView = activity.findViewById(R.id.list_view);
        LoadMoreAdapter<?> adapter = (LoadMoreAdapter<?>) listView.getAdapter();

        // The first page is expected to bring exactly ten news rows, and the header must then
        // still sit at position 0.
        waitFor(() -> newsRows(adapter) == 10);
        assertEquals(DynamicItemT.TYPE_HEADER, ((DynamicItemT) adapter.getItem(0)).type);

        // Showing the footer row asks for the next page.
        adapter.getView(adapter.getCount() - 1, null, listView);
        // The second page brings two more rows, 10 + 2 = 12, which is fewer than a full page, so
        // the footer switches to FOOTER_NO_MORE.
        waitFor(() -> newsRows(adapter) == 12);
        assertEquals(LoadMoreAdapter.FOOTER_NO_MORE, adapter.getFooterState());

        // Position 1 is the first news row, right after the header.
        DynamicContentCommentView row = (DynamicContentCommentView) adapter.getView(1, null, listView);
        long newsId = row.getNews().newsId;
        // The server's comment count is read before posting, so the wait below can look for
        // exactly one more.
        int comments = DynamicApi.find(newsId).comments.size();
        // The row's second-to-last child holds its action buttons, and child 1 opens the comment
        // box as a popup, which is taken as the latest popup of the application.
        LinearLayout actions = (LinearLayout) row.getChildAt(row.getChildCount() - 2);
        actions.getChildAt(1).performClick();
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // In the AddCommentView, child 0 is the text field and child 1 the send button.
        AddCommentView box = (AddCommentView) pop.getContentView();
        ((EditText) box.getChildAt(0)).setText("Nice morning");
        box.getChildAt(1).performClick();

        // The server side is checked first; the row's own list is filled only after that reply.
        waitFor(() -> DynamicApi.find(newsId).comments.size() == comments + 1);
        // The row's last child lists its shown comments, and the check uses endsWith, so any text
        // placed before the comment is not checked.
        LinearLayout shown = (LinearLayout) row.getChildAt(row.getChildCount() - 1);
        waitFor(() -> shown.getChildCount() == 1);
        assertTrue(((TextView) shown.getChildAt(0)).getText().toString().endsWith("Nice morning"));
    }
}
