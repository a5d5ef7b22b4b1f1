/*
 * Robolectric tests of VideoActivity, opened with a two-item list of UserNews built from the stub
 * server's DynamicApi records. The first test logs LILY in, waits for the first video to play with
 * its fetched text, and swipes up to move to the second. It then praises that video and follows
 * its author, checking the server and the app's own state. The second test logs MAX in and follows
 * the report path through two dialogs to the toast that refuses the report. Every step that
 * depends on a server reply is followed by waitFor, because those replies arrive on background
 * threads.
 */
package com.galmeto.meshow.dynamic;

import static com.galmeto.meshow.dynamic.DynamicTestSupport.LILY;
import static com.galmeto.meshow.dynamic.DynamicTestSupport.MAX;
import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.meshow.main.MainTestSupport;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.stubserver.DynamicApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Only the id, author and media URL are copied from the server record; the activity fetches
     * the rest by id, so the tests wait until the content text matches the server.
     */
    private static UserNews news(long newsId) {
        DynamicApi.News item = DynamicApi.find(newsId);
        UserNews news = new UserNews();
        news.newsId = item.newsId;
        news.userId = item.userId;
        news.mediaSource = new NewsMediaSource();
        news.mediaSource.mediaUrl = item.mediaUrl;
        return news;
    }

    /**
     * The extras are "key_list" with both items, "key_user" with the first item and "key_total" of
     * 2. The controller is returned so each test can destroy the activity when it ends.
     */
    private static ActivityController<VideoActivity> open(long first, long second) {
        ArrayList<UserNews> list = new ArrayList<>();
        list.add(news(first));
        list.add(news(second));
        Intent intent = new Intent().putExtra("key_list", list).putExtra("key_user", list.get(0)).putExtra("key_total", 2);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    /**
     * Sends one upward gesture at x = 200: a down at y = 600, moves to 550 and 300, and an up at
     * 100, 20 ms apart. That is 500 px of travel in 60 ms.
     */
    private static void swipeUp(View view) {
        long time = SystemClock.uptimeMillis();
        float[] ys = {600, 550, 300, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The first argument is the gesture's down time and is the same for all four events;
            // only the event time moves forward by i * 20 ms.
            MotionEvent event = MotionEvent.obtain(time, time + i * 20, actions[i], 200, ys[i], 0);
            view.dispatchTouchEvent(event);
            // Each event is returned to MotionEvent's pool once the view has handled it.
            event.recycle();
        }
    }

    @Test
    public void playsFirstSwipesToSecondAndPraisesAndFollows() throws Exception {
        MainTestSupport.login(LILY);
        ActivityController<VideoActivity> controller = open(301, 302);
        VideoActivity activity = controller.get();
        TextureVideoPlayer player = activity.findViewById(R.id.dynamic_video);
        TextView content = activity.findViewById(R.id.content_tv);
        // the user acts once the news' details (fetched by id, which replaces the shown news) are in
        waitFor(() -> DynamicApi.find(301).mediaUrl.equals(player.getUrl()) && player.isPlaying()
                && DynamicApi.find(301).content.contentEquals(content.getText()));

        View swipeLayout = activity.findViewById(R.id.swipe_layout);
        // Laying the view out at 480 by 800 gives it a size that contains the gesture's points,
        // which run from y = 600 to y = 100.
        swipeLayout.layout(0, 0, 480, 800);
        swipeUp(swipeLayout);
        waitFor(() -> DynamicApi.find(302).mediaUrl.equals(player.getUrl()) && player.isPlaying()
                && DynamicApi.find(302).content.contentEquals(content.getText()));

        // The praiser count is read before the click, so the server check can expect exactly one
        // more and the shown number can be compared as that value in text, for example "4" after
        // 3.
        int praises = DynamicApi.find(302).praisers.size();
        activity.findViewById(R.id.praise_iv).performClick();
        // praisers is keyed by user id, so LILY's id must appear as a key.
        waitFor(() -> DynamicApi.find(302).praisers.containsKey(LILY));
        assertEquals(praises + 1, DynamicApi.find(302).praisers.size());
        TextView praiseCount = activity.findViewById(R.id.praise_number);
        waitFor(() -> String.valueOf(praises + 1).contentEquals(praiseCount.getText()));

        long author = DynamicApi.find(302).userId;
        activity.findViewById(R.id.follow).performClick();
        // Following is checked twice: first in the server's follower list of the author, then in
        // the app's own CommonSetting record of follows.
        waitFor(() -> DynamicApi.followersOf(author).contains(LILY));
        waitFor(() -> CommonSetting.getInstance().hasInFollows(author));
        controller.destroy();
    }

    @Test
    public void reportWithTooLittleMoneyIsRefused() throws Exception {
        MainTestSupport.login(MAX);
        // The report-rule flag is switched off before the activity is built, and the test then
        // expects the report button to open the menu dialog directly.
        MeshowSetting.getInstance().setShowReportRule(false);
        ActivityController<VideoActivity> controller = open(304, 305);
        VideoActivity activity = controller.get();
        // Reporting starts only once the player view exists and holds the first news item's URL.
        waitFor(() -> activity.findViewById(R.id.dynamic_video) != null
                && DynamicApi.find(304).mediaUrl.equals(((TextureVideoPlayer) activity.findViewById(R.id.dynamic_video)).getUrl()));

        activity.findViewById(R.id.btn_report).performClick();
        // The menu dialog's report item is clicked, and that menu is kept so the wait can tell a
        // newly shown dialog apart from it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dynamic_list_item_report).performClick();
        Dialog moreMenu = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != moreMenu && ShadowDialog.getLatestDialog().isShowing());
        // The reason is found by its string-resource text in the new dialog's view tree. The
        // refusal toast is checked right after the click, with no wait.
        View reason = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.kk_user_report_red));
        reason.performClick();

        assertEquals(activity.getString(R.string.kk_money_tip), ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
