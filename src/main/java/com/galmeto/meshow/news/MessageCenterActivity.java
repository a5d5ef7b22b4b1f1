/*
 * Fills two lists, bulletins and dynamic messages, in the same way. Each adapter gets a load-more
 * listener that points at its own loader, and onCreate asks for the first ten of each. A loader
 * sends a paged request with start and count, then hands its adapter the reply wrapped as type-0
 * rows, or null when the request fails. The two getters expose the adapters to other code.
 */
package com.galmeto.meshow.news;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.room.sns.req.GetMessageDynamicReq;
import com.galmeto.meshow.room.sns.req.GetMessageNewsReq;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre: the bulletins above, the messages about the user's dynamics below; each list
 * loads its next page when scrolled to its end.
 */
public class MessageCenterActivity extends BaseActivity {
    /** The source type of the dynamic messages (see MessageDynamicAdapter). */
    private static final int SOURCE_DYNAMIC = 3;

    private MessageNewsAdapter newsAdapter;
    private MessageDynamicAdapter dynamicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_message_center);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_news_notice);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());

        newsAdapter = new MessageNewsAdapter(this);
        // The adapter supplies start and count when it calls back; the method reference matches
        // loadNews(int, int).
        newsAdapter.setLoadMoreListener(this::loadNews);
        ((ListView) findViewById(R.id.news_list)).setAdapter(newsAdapter);
        dynamicAdapter = new MessageDynamicAdapter(this, SOURCE_DYNAMIC);
        dynamicAdapter.setLoadMoreListener(this::loadDynamics);
        ((ListView) findViewById(R.id.dynamic_list)).setAdapter(dynamicAdapter);
        // Both lists start at 0 with 10 per page; later pages use the start and count the adapters
        // pass.
        loadNews(0, 10);
        loadDynamics(0, 10);
    }

    private void loadNews(int start, int count) {
        // A failed page passes null to setData, not an empty list.
        HttpTaskManager.getInstance().addTask(new GetMessageNewsReq(this, start, count,
                parser -> newsAdapter.setData(parser.isSuccess() ? rows(parser.getValue()) : null)));
    }

    private void loadDynamics(int start, int count) {
        HttpTaskManager.getInstance().addTask(new GetMessageDynamicReq(this, start, count,
                parser -> dynamicAdapter.setData(parser.isSuccess() ? rows(parser.getValue()) : null)));
    }

    /**
     * Wraps each message in order as a type-0 row, keeping the raw object for the adapter to cast.
     */
    private static List<MessageItemT> rows(List<?> messages) {
        List<MessageItemT> rows = new ArrayList<>();
        for (Object message : messages) {
            rows.add(new MessageItemT(0, message));
        }
        return rows;
    }

    public MessageNewsAdapter getNewsAdapter() {
        return newsAdapter;
    }

    public MessageDynamicAdapter getDynamicAdapter() {
        return dynamicAdapter;
    }
}
