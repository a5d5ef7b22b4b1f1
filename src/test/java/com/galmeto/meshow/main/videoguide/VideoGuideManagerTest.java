/*
 * Robolectric test of VideoGuideManager's static news state. For user 10000001 it loads the news
 * from StubServer twice, first without the kk-qa config flag and then with it. It checks that the
 * list stays null without the flag, and that with the flag the list is filtered and ordered.
 */
package com.galmeto.meshow.main.videoguide;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.stubserver.StubServer;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.db.ConfigMapDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoGuideManagerTest {

    @Test
    public void loadsTheVideoNewsUnreadFirst() {
        StubServer.start();
        CommonSetting.getInstance().setUserId(10000001);
        // newsList is static, so it is reset first; a list left by another test would otherwise
        // pass the null check below.
        VideoGuideManager.newsList = null;
        VideoGuideManager.loadNews();
        waitFor(() -> true);
        // the guide runs in QA mode only
        assertEquals(null, VideoGuideManager.newsList);

        // Setting kk-qa to 1 in ConfigMapDatabase is what lets the second load fill the list.
        ConfigMapDatabase.getInstance().put("kk-qa", "1");
        VideoGuideManager.loadNews();
        waitFor(() -> VideoGuideManager.newsList != null);
        // the news without a video are dropped; the unread ones come first
        assertEquals(3, VideoGuideManager.newsList.size());
        assertEquals(2, VideoGuideManager.unreadCount);
        // Of the three news items kept, the first is new and the last, index 2, is read.
        assertEquals(1, VideoGuideManager.getFirst().isNew);
        assertEquals(0, VideoGuideManager.newsList.get(2).isNew);
        assertTrue(VideoGuideManager.hasNewsForUser());
    }
}
