/*
 * Shows a pull-to-refresh list of news comments through a subclass-made ShortCommentAdapter and
 * keeps it current from HTTP results broadcast by HttpMessageDump. onCreate sets the subclass
 * layout, registers for messages and then wires the views: pull-to-refresh, retry and load-more
 * all end in the subclass's loadComments, while share and add-comment open popups. The subclass
 * hands results back through handleCommentList or handleCommentPage, which feed the adapter and
 * switch between the spinner, the list and the retry view. onResponse dispatches on message type
 * and success to adapter update methods, and onDestroy removes the registration.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.dynamic.adapter.ShortCommentAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;
import com.galmeto.meshow.widget.AddCommentPop;
import com.galmeto.meshow.widget.AddCommentView;
import com.galmeto.meshow.widget.DynamicContentCommentMoreView;
import com.galmeto.meshow.widget.DynamicContentCommentView;

import java.util.List;

public abstract class BaseTopicCommentActivity extends BaseActivity implements IHttpCallback<Parser> {

    protected PullToRefresh refreshLayout;
    protected ListView listView;
    protected AnimProgressBar loadingProgress;

    /**
     * Passed as the dataType argument of every loadComments call; it stays 0 unless a subclass
     * changes it.
     */
    protected int currentPage = 0;

    protected ShortCommentAdapter commentAdapter;

    protected abstract int getLayoutId();

    /**
     * Stops the spinner, shows the list and ends any pull-to-refresh in progress.
     */
    protected void showContent() {
        loadingProgress.stopLoading();
        listView.setVisibility(View.VISIBLE);
        refreshLayout.finishUpdate("");
    }

    protected void initViews() {
        refreshLayout = (PullToRefresh) findViewById(R.id.refresh_root);
        // A pull-down reloads from offset 0; the start and end hooks do nothing.
        refreshLayout.setUpdateHandle(new PullToRefresh.UpdateHandle() {

            @Override
            public void onUpdate() {
                loadFirstPage();
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onStart() {

            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        // Built on listView, so it must come after the list lookup; the share callback shows its
        // popup through it.
        roomPoper = new RoomPoper(listView);

        // createAdapter may return null, so each adapter setup below is guarded and the list then
        // gets a null adapter.
        commentAdapter = createAdapter();
        if (commentAdapter != null) commentAdapter.setShareDynamicListener(new DynamicContentCommentMoreView.IShareDynamicListener() {
            @Override
            public void onShare(UserNews userNews) {
                // The dismiss listener brings the window back to full alpha after the share popup,
                // which dims it to 0.5 once opened.
                roomPoper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Util.setBackgroundAlpha(BaseTopicCommentActivity.this, 1.0f);
                    }
                });
                Util.shareNews(BaseTopicCommentActivity.this, roomPoper, userNews, 9);
                Util.setBackgroundAlpha(BaseTopicCommentActivity.this, 0.5f);
            }
        });
        if (commentAdapter != null) {
            commentAdapter.setSectionClickListener(createSectionClickListener());
            commentAdapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
                @Override
                public void onLoadMore(int start, int pageCount) {
                    // Forwards the adapter's own offset and page size, with onlyRefresh true.
                    loadComments(currentPage, start, pageCount, true);
                }
            });
            commentAdapter.setAddCommentListener(new DynamicContentCommentView.IAddCommentListener() {
                @Override
                public void onAddComment(final DynamicContentCommentView commentView, UserNews userNews) {
                    // The popup is created once, anchored to the title bar, and reused; setNews
                    // points it at the news item tapped this time.
                    if (addCommentPop == null) {
                        addCommentPop = new AddCommentPop(BaseTopicCommentActivity.this, findViewById(com.galmeto.kkpush.R.id.title_bar), userNews);
                    }
                    addCommentPop.setNews(userNews);
                    // The callback is replaced on each open, so results go to the comment view
                    // that was tapped last.
                    addCommentPop.setCommentCallBack(new AddCommentView.ICommentCallBack() {
                        @Override
                        public void onCommentUpdate(NewsComment newsComment) {
                            addCommentPop.bindComment(newsComment, commentView);
                        }

                        @Override
                        public void onCommentSuccess(NewsComment newsComment) {
                            // A posted comment is added straight into the tapped row's view, the
                            // popup closes and a click event is sent.
                            commentView.addComment(newsComment, false);
                            addCommentPop.dismiss();
                            MeshowUtilActionEvent.sendClickEvent("198", "19811");
                        }
                    });
                    addCommentPop.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                }
            });
        }
        listView.setAdapter(commentAdapter);

        // loading progress
        loadingProgress = (AnimProgressBar) findViewById(com.galmeto.bangim.R.id.loading_progress);
        // Retry starts the first-page load, then hides the list and restarts the spinner.
        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
                listView.setVisibility(View.GONE);
                loadingProgress.startLoading();
            }
        });

    }

    protected abstract ShortCommentAdapter createAdapter();

    protected abstract ShortCommentAdapter.ISectionClickListener createSectionClickListener();

    protected abstract void loadComments(final int dataType, final int start, final int pageCount, final boolean onlyRefresh);

    protected void loadFirstPage() {
        // The first page asks for 10 items from offset 0, with onlyRefresh false.
        loadComments(currentPage, 0, 10, false);
    }

    /**
     * 显示内容加载情况
     *
     * @param failed 为true时显示加载失败重试界面
     */
    protected void showLoadResult(boolean failed) {
        // A failure shows the retry view and hides the list; both branches finish the
        // pull-to-refresh so its header stops.
        if (failed) {
            loadingProgress.setRetryView(com.galmeto.bangim.R.string.kk_load_failed);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingProgress.stopLoading();
        }
        refreshLayout.finishUpdate("");
    }

    @Override
    protected BaseActivityCallback initCallback() {
        return new DynamicFatherActivityCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls need it.
        setContentView(getLayoutId());
        // Registered before the views exist; every adapter use in onResponse checks for null, so
        // an early message is ignored.
        messageDumpId = HttpMessageDump.getInstance().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The id is cleared after unregistering, so a second call does nothing.
        if (messageDumpId != null) {
            HttpMessageDump.getInstance().unregister(messageDumpId);
            messageDumpId = null;
        }
    }

    protected void setTitle(String text) {
        initTitleBar(text);
    }

    protected void handleCommentList(List<DynamicItemT> comments, boolean append, boolean showFailure) {
        if (commentAdapter != null) {
            // The adapter gets the list even when it is null or when appending.
            commentAdapter.setData(comments);
        }
        // Only a non-append result changes the view state. With a null list, showFailure picks
        // between the retry view and a plain list; e.g. null, append false, showFailure false
        // stops the spinner and shows the list.
        if (!append) {
            if (comments == null) {
                showLoadResult(showFailure);
            } else {
                showContent();
            }
        }
    }

    protected void handleCommentPage(List<DynamicItemT> comments, boolean append) {
        // Always treats a null page as a failure.
        handleCommentList(comments, append, true);
    }

    private AddCommentPop addCommentPop;

    /**
     * http响应消息接收
     *
     * @param object
     */
    @Override
    public void onResponse(Parser object) {
        // Each branch handles one message type; most act only on success and on the expected
        // parser class.
        if (object.getMsgType() == 20006003) {
            if (object.getErrorCode() == 0) {
                // The newsId extra is cast to Long and unboxed before the adapter refreshes that
                // news item.
                long newsId = (Long) object.getExtra("newsId");
                if (commentAdapter != null) {
                    commentAdapter.refreshNews(newsId);

                }
            }

        } else if (object.getMsgType() == -65518) {
            // These two message types carry a pushed UserNewsComment as the AppMsgParser's object
            // parameter; one removes it from the adapter, the other adds it.
            if (object instanceof AppMsgParser) {
                UserNewsComment comment = (UserNewsComment) ((AppMsgParser) object).getObjectParam();
                if (comment != null) {
                    if (commentAdapter != null) {
                        commentAdapter.removePushedComment(comment);
                    }
                }
            }
        } else if (object.getMsgType() == -65519) {
            if (object instanceof AppMsgParser) {
                UserNewsComment comment = (UserNewsComment) ((AppMsgParser) object).getObjectParam();
                if (comment != null) {
                    if (commentAdapter != null) {
                        commentAdapter.addPushedComment(comment);
                    }
                }
            }
        } else if (object.getMsgType() == 20006006) {
            if (object.getErrorCode() == 0) {
                // The comment is added only when the NewsComment extra really is a NewsComment.
                if (object.getExtra("NewsComment") instanceof NewsComment) {
                    NewsComment comment = (NewsComment) object.getExtra("NewsComment");
                    if (comment != null) {
                        if (commentAdapter != null) {
                            commentAdapter.addComment(comment);
                        }
                    }
                }
            }
        } else if (object.getMsgType() == 10003001) { // 关注用户
            // Follow and unfollow results update the adapter by the user id from the parser.
            if (object.isSuccess() && object instanceof FollowParser) {
                if (commentAdapter != null) {
                    commentAdapter.onFollowed(((FollowParser) object).getUserId());
                }
            }
        } else if (object.getMsgType() == 10003002) { // 取消关注
            if (object.isSuccess() && object instanceof CancelFollowParser) {
                if (commentAdapter != null) {
                    commentAdapter.onUnfollowed(((CancelFollowParser) object).getUserId());
                }
            }

        } else if (object.getMsgType() == 20006026) {
            // Praise and praise-cancel results update the adapter by the parser's newsId.
            if (object.isSuccess() && object instanceof PraiseParser) {
                if (commentAdapter != null) {
                    commentAdapter.onPraised(((PraiseParser) object).newsId);
                }
            }
        } else if (object.getMsgType() == 20006027) {
            if (object.isSuccess() && object instanceof PraiseParser) {
                if (commentAdapter != null) {
                    commentAdapter.onPraiseCanceled(((PraiseParser) object).newsId);
                }
            }
        }
    }

    private RoomPoper roomPoper;
    private String messageDumpId; // http请求监听

}
