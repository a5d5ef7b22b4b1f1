/*
 * Drives the commodity list view: a pull-to-refresh list with a load-more footer and an empty view
 * shown in its place when there is nothing to list. Pull and load-more gestures go to an
 * ICommodityListUICallback, and the same object is given to CommodityListAdapter, so row buttons
 * and list gestures reach one handler. Model results arrive as calls that either swap the list for
 * the empty view or show the list again and append, replace, update or remove rows. Whether a
 * load-more footer is offered depends on the isGet flag of the latest load.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

import java.util.ArrayList;

public class CommodityListPageUI extends BasePageUI {
    private static final String TAG = CommodityListPageUI.class.getSimpleName();
    private CommodityListAdapter adapter;
    private IRecyclerView recyclerView;
    private View emptyView;

    private ICommodityListUICallback uiCallback;

    /**
     * Fixed at construction and handed to the adapter, which gets no other source-type
     * information.
     */
    private int listType;

    public CommodityListPageUI(Context context, View containerView, int listType, ICommodityListUICallback uiCallback) {
        super(context, containerView);
        this.listType = listType;
        this.uiCallback = uiCallback;
        initViews();
    }

    protected void initViews() {
        recyclerView = (IRecyclerView) findViewById(R.id.commodity_rv);
        emptyView = findViewById(R.id.commodity_empty);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (uiCallback != null) {
                    uiCallback.onPullRefresh();
                }
                // A pull refresh turns load-more back on and restores its footer, because a load
                // with isGet true switched both off.
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
            }
        });
        RelativeLayout headerView = new KKRefreshHeaderView(context);
        // Header height of 80dp, converted to pixels.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(80.0f)));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (uiCallback != null) {
                    uiCallback.onLoadMoreRequested();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommodityListAdapter(listType, uiCallback);
        recyclerView.setIAdapter(adapter);
    }

    public void showEmpty() {
        // Stops the refresh spinner too, or it would keep spinning over a hidden list; the list
        // comes back on the next showCommodities.
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showCommodities(ArrayList<CommodityInfo> commodities, boolean isNewData, boolean isGet) {

        Log.info(TAG, "onResultSuccess commodityInfos = " + commodities + " isMore = " + isNewData + " isEnd = " + isGet);
        // Undoes any earlier showEmpty, so the list reappears after a load that found items.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setRefreshing(false);
        if (emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
        if (isGet) {
            // isGet true means there is nothing more to fetch: load-more is disabled and the
            // footer is replaced by a blank View so the loading row disappears. False restores
            // both.
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(new View(context));
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        }

        if (adapter != null) {
            // isNewData true appends a further page to the rows shown; false replaces them all, as
            // after a refresh.
            if (isNewData) {
                adapter.appendItems(commodities);
            } else {
                adapter.setItems(commodities);
            }
        }
    }

    public void updateCommodityStatus(long productId) {
        if (adapter != null) {
            adapter.updateItemStatus(productId);
        }
    }

    public void removeCommodity(long productId) {
        if (adapter != null) {
            adapter.removeItem(productId);
        }
    }

    @Override
    protected void release() {
        super.release();
        if (adapter != null) {
            adapter.recycle();
        }

        uiCallback = null;
    }

    /**
     * Extends the adapter's listener so that a single object answers both row events and list
     * gestures.
     */
    public interface ICommodityListUICallback extends CommodityListAdapter.CommodityListAdapterListener {

        void onPullRefresh();

        void onLoadMoreRequested();
    }
}
