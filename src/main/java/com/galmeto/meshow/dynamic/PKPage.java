/*
 * Shows a two-column grid of PK rooms with pull-to-refresh and paging, plus season info that is
 * polled once a minute. The constructor builds the view and starts a chain of calls:
 * loadCategories() picks the first type-6 category, then selectCategory() stores its id, requests
 * the first 20 rooms through refresh() and asks for the season info. Room responses go to
 * onRoomsLoaded() or onLoadFailed(), which switch between the list and the loading/retry view, and
 * loadedCount carries the offset from one page to the next. The Handler, the HttpMessageDump key
 * and the adapter are shared with onDestroy(), which releases them.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.room.pkrank.PKRankActivity;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetCurrentSeasonInfoReq;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.main.playtogether.adapter.PKAdapter;
import com.galmeto.meshow.room.sns.httpparser.PlayTogetherParser;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.sns.req.PlayTogetherReq;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.PlayTogetherBean;

import java.util.List;

/**
 * PK room list page.
 */
public class PKPage implements IHttpCallback<Parser>, IPage {

    /**
     * Root view of the page.
     */
    private View rootView;
    private Context context;
    private GridLayoutManager layoutManager;

    /**
     * Id of the selected category. It is 0 until selectCategory() runs, and it is sent with every
     * room request.
     */
    private int cataId;

    /**
     * Number of rooms loaded so far, used as the start offset for paging.
     */
    private int loadedCount = 0;
    /**
     * True until a room load leaves the adapter holding at least one room. It is recomputed at the
     * end of onRoomsLoaded() and read by the item decoration.
     */
    private boolean listEmpty = true;
    /**
     * Runs the delayed season refresh. onDestroy() sets it to null, and after that onSeasonInfo()
     * schedules nothing.
     */
    private Handler handler = new Handler();
    /**
     * Key returned by HttpMessageDump registration.
     */
    private String dumpKey;

    private AnimProgressBar loadingProgress;

    private IRecyclerView recyclerView;

    private PKAdapter adapter;

    /**
     * Starts true, so the first successful season response runs checkActor().
     */
    private boolean needActorCheck = true;

    private ApplyLiveHelper applyLiveHelper;

    public PKPage(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.kk_fragment_pk_2, null, false);
        // Registers this page for app-wide HTTP messages, which arrive in onResponse(Parser).
        // onDestroy() unregisters with the returned key, so the key must be kept until then.
        dumpKey = HttpMessageDump.getInstance().register(this);
        Util.dip2px(this.context, 160.0f);
        initViews();
        initListeners();
        reloadCategories();
    }

    @Override
    public void setLoaded(boolean first) {
    }

    private void refreshSeason() {
        requestSeasonInfo();
    }

    /**
     * Runs checkActor() at most once per reset. selectCategory() and the two app-message codes in
     * onResponse(Parser) set the flag back to true.
     */
    private void checkActorOnce() {
        if (needActorCheck) {
            checkActor();
            needActorCheck = false;
        }
    }

    private void reloadCategories() {
        loadCategories();
    }

    private void initListeners() {
        setupRecycler();
    }

    private void initViews() {
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.rv_list);
        adapter = new PKAdapter(context);
        adapter.setListener(new PKAdapter.IPKAdapterListener() {
            @Override
            public void onRankClick() {
                openRank();
            }

            @Override
            public void onGoLiveClick() {
                // The live flow starts only if every phone-state check in checkPrecondition()
                // passes. The value 8 is passed to gotoLive() as the room id.
                if (checkPrecondition()) {
                    gotoLive(8);
                }
            }
        });
        // Two spans: room cells take one span each and every other row takes both, as set in
        // setupRecycler().
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setIAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // The list stays hidden and the progress animation keeps running until the first room
        // response or failure arrives.
        recyclerView.setVisibility(View.GONE);
        loadingProgress = (AnimProgressBar) rootView.findViewById(com.galmeto.bangim.R.id.loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.startLoading();

        RelativeLayout refreshHeader = new KKRefreshHeaderView(context);
        refreshHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(80.0f)));
        recyclerView.setRefreshHeaderView(refreshHeader);
        recyclerView.setRefreshEnabled(true);
        // Paging stays off until a response returns a full page of 20 rooms, at which point
        // onRoomsLoaded() turns it on.
        recyclerView.setLoadMoreEnabled(false);

        applyLiveHelper = ApplyLiveHelper.getInstance();
    }

    private void loadMore() {
        // Continues from loadedCount. For example, after one full page the next request starts at
        // 20 and asks for 20 more.
        requestColumnData(6, cataId, loadedCount,
                20);
    }

    /**
     * 打开PK榜
     */
    private void openRank() {
        Intent intent = new Intent(context, PKRankActivity.class);
        context.startActivity(intent);

        // 数数
        MeshowUtilActionEvent.sendClickEvent("437", "43702");
    }

    private void setupRecycler() {

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Room cells are the positions above 2 and below the adapter count plus 2, and
                // each takes one of the two spans. Positions 0 to 2, positions past that range,
                // and every position while there are no rooms take the full row. For example, if
                // getItemCount() returns 9, positions 3 to 10 are half width.
                int itemCount = adapter.getItemCount() + 2;
                if (adapter.getRoomCount() > 0 && position > 2 && position < itemCount) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // Only room cells (position above 2) get 5 dp of side padding, and only while the
                // list has rooms.
                if (!listEmpty && position > 2) {
                    outRect.left = Util.dip2px(5.0f);
                    outRect.right = Util.dip2px(5.0f);
                }
            }
        });

        // Set "loading error, click to retry"
        loadingProgress.setRetryClickListener(v -> reloadCategories());

        // Pull to refresh reloads the categories
        recyclerView.setOnRefreshListener(() -> reloadCategories());

        // Populate RecyclerView as user scrolls
        recyclerView.setOnLoadMoreListener(() -> loadMore());
    }

    /**
     * 手机状态弹窗检查
     */
    public boolean checkPrecondition() {
        // The checks run in order, and the first one that fails shows its own message and returns
        // false: no network (type 0), a visitor account, stealth mode, then an unbound phone.
        if (Util.getNetworkType(context) == 0) {
            Util.showToast(context, R.string.kk_dance_net_work_error);
            return false;
        }

        if (CommonSetting.getInstance().isVisitor()) {
            Util.showLoginTip(context);
            return false;
        }

        if (MeshowSetting.getInstance().isStealth()) {// 隐身状态
            Util.showToast(context, R.string.kk_stealth_toast);
            return false;
        }
        if (Util.needBindPhone()) {
            Util.showToast(context, com.galmeto.bangim.R.string.kk_chat_check_phone_hint);
            return false;
        }

        return true;
    }

    @Override
    public boolean isShown() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPageEnter() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRefresh() {

    }

    public void requestSeasonInfo() {
        HttpTaskManager.getInstance().addTask(new GetCurrentSeasonInfoReq(context, new IHttpCallback<ObjectValueParser<CurrentSeasonInfo>>() {
            @Override
            public void onResponse(ObjectValueParser<CurrentSeasonInfo> parser) throws Exception {
                // The value is read before the success check. On success it is passed on, error
                // 10001001 reports a failure, and any other error calls nothing, so no further
                // refresh gets scheduled.
                CurrentSeasonInfo info = parser.getValue();
                if (parser.isSuccess()) {
                    onSeasonInfo(true, info);
                } else if (parser.getErrorCode() == 10001001) {
                    onSeasonInfo(false, info);
                }
            }
        }));
    }

    public void checkActor() {
        if (!CommonSetting.getInstance().isActor()) {
        }
    }

    public void loadCategories() {
        HttpTaskManager.getInstance().addTask(new PlayTogetherReq(new IHttpCallback<PlayTogetherParser>() {

            @Override
            public void onResponse(PlayTogetherParser cts) {
                // Only the first non-null category of type 6 is used. If the request fails or no
                // such category exists, the retry view is shown.
                if (cts.isSuccess()) {
                    List<PlayTogetherBean.CataListBean> cataList = cts.getValue().getCataList();
                    for (int i = 0; i < cataList.size(); i++) {
                        PlayTogetherBean.CataListBean cataListBean = cataList.get(i);
                        if (cataListBean != null && cataListBean.getType() == 6) {
                            selectCategory(cataListBean);
                            return;
                        }
                    }
                }
                onLoadFailed(cts.getErrorCode());
            }
        }));
    }

    @Override
    public void onDestroy() {

        if (adapter != null) {
            adapter.release();
        }

        if (applyLiveHelper != null) {
            ApplyLiveHelper.release();
        }

        if (null != handler) {
            // Removing pending callbacks stops the one-minute season poll. Setting the handler to
            // null keeps a late season response from posting a new one.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Unregistering stops onResponse(Parser) from being called after the page is released.
        if (dumpKey != null) {
            HttpMessageDump.getInstance().unregister(dumpKey);
            dumpKey = null;
        }

    }

    @Override
    public void refresh() {
        // Resetting to 0 makes onRoomsLoaded() replace the adapter's rooms instead of appending to
        // them.
        loadedCount = 0;
        requestColumnData(6, cataId,
                loadedCount, 20);
    }

    private void gotoLive(final int roomId) {

        if (applyLiveHelper != null) {
            // Only the apply outcome starts the live room. The reviewing and refused outcomes just
            // send a click event.
            applyLiveHelper.checkApplyState(context, new ApplyLiveHelper.GotoLiveListener() {

                @Override
                public void onApply() {
                    MeshowUtilActionEvent.sendClickEvent("42", "4214");
                    MeshowUtil.startLive(context, roomId);
                }

                @Override
                public void onReviewing() {
                    MeshowUtilActionEvent.sendClickEvent("42", "4213");
                }

                @Override
                public void onRefused() {
                    MeshowUtilActionEvent.sendClickEvent("42", "4212");
                }
            }, false, false);
        }

    }

    public void selectCategory(PlayTogetherBean.CataListBean cts) {
        if (cts == null) {
            return;
        }
        // Later calls to refresh() and loadMore() read this id.
        cataId = cts.getCataId();
        cts.getTitle();
        adapter.setCataId(cataId);
        refresh();
        // Setting the flag before refreshSeason() lets the coming season response run checkActor()
        // again for the newly selected category.
        needActorCheck = true;
        refreshSeason();
    }

    public void onRoomsLoaded(RoomParser ctp) {
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.stopLoading();

        // loadedCount is checked before it is increased, so a value of 0 means a first page, which
        // replaces the list.
        if (loadedCount > 0) {
            adapter.appendRooms(ctp.getRoomList());
        } else {
            adapter.setRooms(ctp.getRoomList());
        }
        loadedCount += ctp.getRoomList().size();

        // Footer rules by page size: an empty page turns paging off and shows the no-more footer
        // only if rooms were loaded earlier; fewer than 20 rooms turns paging off and shows the
        // no-more footer; a full 20 keeps paging on. For example, pages of 20 and then 7 give
        // loadedCount 27 and end paging.
        if (ctp.getRoomList().size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            if (loadedCount > 0) {
                recyclerView.setLoadMoreFooterView(com.galmeto.bangim.R.layout.kk_play_list_no_more);
            }
        } else if (ctp.getRoomList().size() < 20) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(com.galmeto.bangim.R.layout.kk_play_list_no_more);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(com.galmeto.bangim.R.layout.kk_play_loadmore);
        }
        listEmpty = adapter.getRoomCount() <= 0;
    }

    public void onLoadFailed(long errorCode) {
        // errorCode is not used. The retry view's click listener calls reloadCategories(), which
        // restarts from the category request.
        recyclerView.setRefreshing(false);
        loadingProgress.setRetryView(com.galmeto.bangim.R.string.kk_load_failed);
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void onSeasonInfo(boolean succeed, CurrentSeasonInfo info) {
        if (succeed) {
            checkActorOnce();
            if (info != null) {
                PKAdapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.setSeasonInfo(info);
                }
                // Polling continues only while the season has not ended. Earlier callbacks are
                // removed first, so at most one refresh is pending at a time, and the delay works
                // out to 60,000 ms.
                if (handler != null && !info.isSeasonEnd()) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshSeason();
                        }
                    }, 1 * 60 * 1000);
                }
            }
        } else {
            // A failure report (error 10001001) cancels any pending refresh, which ends the poll.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void requestColumnData(int cataType, int cataId, int start, int count) {
        // Types 3 and 6 request with cdnState.API and any other type with cdnState.CDN_HAVE; both
        // branches handle the response the same way. This page always passes 6.
        if (cataType == 3
                || cataType == 6) {
            HttpTaskManager.getInstance().addTask(new ColumnDataReq(context,
                    new IHttpCallback<RoomParser>() {
                        @Override
                        public void onResponse(RoomParser ctp) {
                            if (ctp.isSuccess()) {
                                onRoomsLoaded(ctp);
                            } else {
                                onLoadFailed(ctp.getErrorCode());
                            }
                        }
                    }, cataId, ColumnItem.cdnState.API, start, count));
        } else {
            HttpTaskManager.getInstance().addTask(new ColumnDataReq(context,
                    new IHttpCallback<RoomParser>() {
                        @Override
                        public void onResponse(RoomParser ctp) {
                            if (ctp.isSuccess()) {
                                onRoomsLoaded(ctp);
                            } else {
                                onLoadFailed(ctp.getErrorCode());
                            }
                        }
                    }, cataId, ColumnItem.cdnState.CDN_HAVE, start, count));
        }
    }

    @Override
    public void onStateChanged(boolean change) {

    }

    @Override
    public void onResponse(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser) {
            // Only these two app-message types re-arm the actor check and fetch season info right
            // away; every other message is ignored.
            if (parser.getMsgType() == -65516
                    || parser.getMsgType() == -65501) {
                needActorCheck = true;
                refreshSeason();
            }
        }
    }

    @Override
    public void setSelected(boolean topbarVisible, boolean showGesture) {

    }
}
