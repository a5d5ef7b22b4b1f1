/*
 * Tests ShortCommentAdapter's load-more footer on its own, with no server behind it. A full page
 * of ten items makes the footer at position 10 ask the listener for start 10, and asks only once
 * while that load is pending. A null page marks the load as failed, and a click on the footer
 * retries from the same start. A page shorter than ten ends paging.
 */
package com.galmeto.meshow.dynamic.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.DynamicItemT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreAdapterTest {

    /**
     * Builds size news items, each holding an empty UserNews.
     */
    private static List<DynamicItemT> page(int size) {
        List<DynamicItemT> page = new ArrayList<>();
        for (int i = 0; i < size; i++) page.add(new DynamicItemT(new UserNews(), DynamicItemT.TYPE_NEWS));
        return page;
    }

    @Test
    public void aFailedPageIsAskedForAgainFromTheSameStartAndAShortPageEndsPaging() {
        Context context = RuntimeEnvironment.getApplication();
        ListView listView = new ListView(context);
        ShortCommentAdapter adapter = new ShortCommentAdapter(context, listView);
        List<Integer> asked = new ArrayList<>();
        // Records only the start of each request, so the assertions can compare the list as text.
        adapter.setLoadMoreListener((start, pageCount) -> asked.add(start));

        adapter.setData(page(10));
        // After ten items, position 10 is the footer, and rendering it triggers the request.
        adapter.getView(10, null, listView);
        assertEquals("[10]", asked.toString());
        adapter.getView(10, null, listView);
        assertEquals("asked once while loading", 1, asked.size());

        // A null page is treated as a failed load.
        adapter.setData(null);
        assertEquals(LoadMoreAdapter.FOOTER_FAILED, adapter.getFooterState());
        // Clicking the failed footer allows the next render to ask again, with the same start of
        // 10.
        adapter.getView(10, null, listView).performClick();
        adapter.getView(10, null, listView);
        assertEquals("[10, 10]", asked.toString());

        // Three items is a short page, so paging ends; 13 items plus the footer give the count of
        // 14.
        adapter.setData(page(3));
        assertEquals(LoadMoreAdapter.FOOTER_NO_MORE, adapter.getFooterState());
        assertEquals(14, adapter.getCount());
    }
}
