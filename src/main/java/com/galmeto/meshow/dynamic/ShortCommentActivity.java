/*
 * Shows the comment list for one topic, taken from the NewsComment in the key_data extra, and
 * supplies the layout, adapter, section buttons and page loading that BaseTopicCommentActivity
 * plugs together. The newest and hottest section buttons both go through loadComments(), which
 * wraps the returned news as list items and passes them to handleCommentPage(). The adapter's
 * video playback follows the activity lifecycle and the list's scroll state.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.adapter.ShortCommentAdapter;
import com.galmeto.meshow.room.sns.httpparser.UserNewListParser;
import com.galmeto.meshow.room.sns.req.GetCommentPageReq;
import com.galmeto.meshow.util.widget.PublishDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 短评页
 */
public class ShortCommentActivity extends BaseTopicCommentActivity {
    /**
     * Its content string serves as the title, as the topic for the publish dialog and as the topic
     * sent with each comment request.
     */
    private NewsComment newsComment;

    @Override
    protected int getLayoutId() {
        return R.layout.kk_duanping_activity;
    }

    @Override
    protected ShortCommentAdapter createAdapter() {
        return new ShortCommentAdapter(this, listView);
    }

    @Override
    protected ShortCommentAdapter.ISectionClickListener createSectionClickListener() {
        return new ShortCommentAdapter.ISectionClickListener() {
            @Override
            public void onNewestClick() {
                // The first argument selects the section, 0 for newest and 1 for hottest; it is
                // stored in currentPage and sent with the request. Each click reloads 10 items
                // from offset 0 as a first load.
                ShortCommentActivity.this.loadComments(0, 0, 10, false);
            }

            @Override
            public void onHottestClick() {
                ShortCommentActivity.this.loadComments(1, 0, 10, false);
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.sendClickEvent("89", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps the visible row count from the last scroll, so when scrolling stops
                // playVisibleVideo() gets the range 0 to count minus 1. For example, with four
                // visible rows the range is 0 to 3.
                lastVisibleItem = visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Videos are checked only once scrolling stops, and only when Util.isAutoPlayEnabled() is true.
                if (scrollState == SCROLL_STATE_IDLE && Util.isAutoPlayEnabled()) {
                    DynamicVideoPlayerManager.getInstance().playVisibleVideo(view, 0, lastVisibleItem - 1, ShortCommentActivity.this.commentAdapter.getVideoData());
                }
            }
        });

        // If no key_data extra is present, no title bar is set up, and loadComments(...) returns early, so no
        // comments are requested.
        newsComment = (NewsComment) getIntent().getSerializableExtra("key_data");
        if (newsComment != null) {
            setTitle(newsComment.content);
            initTitleBar(newsComment.content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the base onBackPressed() directly, which skips this activity's
                    // override and its "97" event; "98" is sent instead.
                    ShortCommentActivity.super.onBackPressed();
                    MeshowUtilActionEvent.sendClickEvent("89", "98");
                }
            }, v -> new PublishDialog(ShortCommentActivity.this).createDialog().setTopic(newsComment.content).show());
        }
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentAdapter != null)
            commentAdapter.releaseVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (commentAdapter != null)
            commentAdapter.pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (commentAdapter != null)
            commentAdapter.resumeVideo();
        // Sent on every resume, including the first one after onCreate().
        MeshowUtilActionEvent.sendClickEvent("89", "99");
    }

    @Override
    protected void loadComments(int currentPage, int start, int count, final boolean loadMore) {
        if (newsComment == null) return;
        this.currentPage = currentPage;
        HttpTaskManager.getInstance().addTask(new GetCommentPageReq(this, this.currentPage, newsComment.content, start, count, new IHttpCallback<UserNewListParser>() {
            @Override
            public void onResponse(UserNewListParser parser) {
                // Only code 0 counts as success. Any other code, or a null list, passes null to
                // handleCommentPage(list, loadMore).
                if (parser.getErrorCode() == 0L) {
                    List users = parser.getNewsList();
                    if (users != null) {
                        List<DynamicItemT> list = new ArrayList<>();
                        // On a first load, a single type-0 item is handed to the adapter before the list is
                        // cleared and refilled with type-1 comment items.
                        if (!loadMore) {
                            list.add(new DynamicItemT(null, 0));
                            ShortCommentActivity.this.commentAdapter.setData(list, LoadMoreAdapter.FOOTER_LOADING, 0);
                        }
                        // The list is then refilled, with each UserNews wrapped as a type-1 item
                        // in the order the server returned them.
                        list.clear();
                        for (UserNews news : (List<UserNews>) users) {
                            list.add(new DynamicItemT(news, 1));
                        }
                        ShortCommentActivity.this.handleCommentPage(list, loadMore);
                    } else {
                        ShortCommentActivity.this.handleCommentPage(null, loadMore);
                    }
                } else {
                    ShortCommentActivity.this.handleCommentPage(null, loadMore);
                }
            }
        }) {
            @Override
            public long[] getAcceptedCodes() {
                // Both codes are listed here, but if the callback above receives 6240002 it takes
                // the null branch like any other non-zero code.
                return new long[]{0L, 6240002L};
            }
        });
    }
}
