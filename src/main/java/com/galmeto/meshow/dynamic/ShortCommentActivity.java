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

import java.util.ArrayList;
import java.util.List;

/**
 * 短评页
 */
public class ShortCommentActivity extends BaseTopicCommentActivity {
    private NewsComment newsComment;

    @Override
    protected int K() {
        return R.layout.kk_duanping_activity;
    }

    @Override
    protected ShortCommentAdapter J() {
        return new ShortCommentAdapter(this, X);
    }

    @Override
    protected ShortCommentAdapter.ISectionClickListener L() {
        return new ShortCommentAdapter.ISectionClickListener() {
            @Override
            public void a() {
                // Switching sections reloads from offset 0 with 10 items and replaces the list,
                // because loadMore is false.
                ShortCommentActivity.this.a(0, 0, 10, false);
            }

            @Override
            public void b() {
                ShortCommentActivity.this.a(1, 0, 10, false);
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.a(this, "89", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        X.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This stores the number of visible items, not a position. The idle handler below
                // turns it into an end index by subtracting 1.
                lastVisibleItem = visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Videos are checked only once scrolling stops, and only when Util.N() is true.
                if (scrollState == SCROLL_STATE_IDLE && Util.N()) {
                    DynamicVideoPlayerManager.a().a(view, 0, lastVisibleItem - 1, ShortCommentActivity.this.Z.p());
                }
            }
        });

        // If no key_data extra is present, no title bar is set up, and a(...) returns early, so no
        // comments are requested.
        newsComment = (NewsComment) getIntent().getSerializableExtra("key_data");
        if (newsComment != null) {
            b(newsComment.Z);
            initTitleBar(newsComment.Z, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This calls the superclass directly, skipping this class's onBackPressed().
                    // The title-bar back therefore logs "98" but not "97".
                    ShortCommentActivity.super.onBackPressed();
                    MeshowUtilActionEvent.a(ShortCommentActivity.this, "89", "98");
                }
            }, null);
        }
        N();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Z != null)
            Z.s();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Z != null)
            Z.t();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Z != null)
            Z.u();
        MeshowUtilActionEvent.a(this, "89", "99");
    }

    @Override
    protected void a(int currentPage, int start, int count, final boolean loadMore) {
        if (newsComment == null) return;
        // The section is stored before the request is sent.
        d0 = currentPage;
        HttpTaskManager.b().b(new GetCommentPageReq(this, d0, newsComment.Z, start, count, new IHttpCallback<UserNewListParser>() {
            @Override
            public void a(UserNewListParser parser) {
                // Only code 0 counts as success. Any other code, or a null list, passes null to
                // a(list, loadMore).
                if (parser.a() == 0L) {
                    List users = parser.e();
                    if (users != null) {
                        List<DynamicItemT> list = new ArrayList<>();
                        // On a first load, a single type-0 item is handed to Z before the list is
                        // cleared and refilled with type-1 comment items.
                        if (!loadMore) {
                            list.add(new DynamicItemT(null, 0));
                            ShortCommentActivity.this.Z.a(list, LoadMoreAdapter.g0, 0);
                        }
                        list.clear();
                        for (UserNews news : (List<UserNews>) users) {
                            list.add(new DynamicItemT(news, 1));
                        }
                        ShortCommentActivity.this.a(list, loadMore);
                    } else {
                        ShortCommentActivity.this.a(null, loadMore);
                    }
                } else {
                    ShortCommentActivity.this.a(null, loadMore);
                }
            }
        }) {
            @Override
            public long[] o() {
                return new long[]{0L, 6240002L};
            }
        });
    }
}
