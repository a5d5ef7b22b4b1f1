/*
 * Tests GiftDataManager against gift data served by StubServer. loadGiftList, which other tests
 * also call, starts the server, sends a gift-list request, and spins the main looper until the
 * reply arrives or ten seconds pass. The tests then check the category order and the URLs built on
 * the server address. They also check that per-gift cache files answer once memory is cleared, and
 * that a gift with a negative id is fetched from the server.
 */
package com.galmeto.kkcommon.room.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.RoomAllGiftLocalSaveParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetGiftListReq;
import com.galmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GiftDataManagerTest {

    /** Loads the gift list from the server stand-in; returns the server's address. */
    public static String loadGiftList() {
        String server = StubServer.start();
        AtomicReference<RoomAllGiftLocalSaveParser> reply = new AtomicReference<>();
        // reply is set by the request's callback, which runs only because the loop below drains
        // the main looper.
        HttpTaskManager.getInstance().execute(new GetGiftListReq(null, reply::set));
        long end = System.currentTimeMillis() + 10000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A timeout leaves reply null and fails here rather than later in the caller.
        assertTrue(reply.get() != null && reply.get().isSuccess());
        return server;
    }

    @Test
    public void giftListFillsCategoriesAndUrls() {
        String server = loadGiftList();
        GiftDataManager manager = GiftDataManager.getInstance();
        List<Integer> categoryIds = new ArrayList<>();
        for (GiftCategory category : manager.getCategories()) {
            categoryIds.add(category.getCategoryId());
        }
        // ordered by catalogue type; the stock category (type 3) goes last, as the gift panel takes it
        assertEquals(Arrays.asList(0, 11, 9, 256), categoryIds);
        assertEquals(2, manager.getCategoryById(11).getGifts().size());
        // Icon and play URLs are built on the address returned by StubServer.start with a v=3
        // parameter; the music URL has none.
        assertEquals(server + "/gift/icon/1.png?v=3", manager.getGiftIconUrl(1));
        assertEquals(server + "/gift/zip/3.zip?v=3", manager.fetchGift(3).getPlayUrl());
        assertEquals(server + "/gift/svga2/11.svga?v=3", manager.fetchGift(11).getPlayUrl());
        assertEquals(server + "/gift/svga2mp3/11.mp3", manager.fetchGift(11).getSvgaMusicUrl());
    }

    @Test
    public void giftMissingFromMemoryIsReadFromCacheFile() {
        loadGiftList();
        GiftDataManager manager = GiftDataManager.getInstance();
        // With memory cleared the categories are empty, yet the gift's own cache file, written
        // when the list loaded, still answers fetchGift and getGiftPrice.
        manager.clearCaches();
        assertTrue(manager.getCategories().isEmpty());
        assertTrue(new File(Global.GIFT_CACHE_PATH, "12.txt").exists());
        assertEquals("Rocket", manager.fetchGift(12).getName());
        assertEquals(5000, manager.getGiftPrice(12));
    }

    @Test
    public void negativeIdIsAnotherPlatformsGiftAskedOfTheServer() throws Exception {
        StubServer.start();
        AtomicReference<Gift> answered = new AtomicReference<>();
        // The gift is not known yet, so the call returns null and the answer comes later through
        // the callback.
        assertEquals(null, GiftDataManager.getInstance().fetchGift(-37, answered::set));
        long end = System.currentTimeMillis() + 10000;
        while (answered.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Platform gift 37", answered.get().getName());
        // known now, so it comes at once
        assertEquals(answered.get(), GiftDataManager.getInstance().fetchGift(-37));
    }
}
