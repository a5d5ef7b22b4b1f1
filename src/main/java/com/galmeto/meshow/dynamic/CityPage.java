/*
 * Shows rooms for the user's city in a two-column grid, fetched 20 at a time. The constructor
 * inflates the layout, builds the views, wires the listeners and starts the first load, in that
 * order, because initListeners uses the layout manager and progress bar made in initViews.
 * requestCities picks the saved city, or failing that the located one, and sends a city request
 * when no id is found or a province request otherwise. onCityResult stamps each room's enterFrom
 * and hands the batch to onCitiesLoaded, which replaces or appends based on loadedCount and turns
 * load-more on or off. isShown always returns false and the other lifecycle hooks are empty.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.NearByParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.main.playtogether.adapter.CityListAdapter;
import com.galmeto.meshow.room.sns.httpparser.NewRoomParser;
import com.galmeto.meshow.room.sns.req.ColumnCityReq;
import com.galmeto.meshow.room.sns.req.ColumnProvinceReq;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;

public class CityPage implements IPage {
    private IRecyclerView recyclerView;
    private Context context;
    private View rootView;
    private int pageId;
    private CityListAdapter adapter;
    /**
     * Serves as the offset of the next request and decides between replacing and appending;
     * refresh and loadFirstPage reset it to 0.
     */
    private int loadedCount = 0;
    private AnimProgressBar loadingProgress;
    /**
     * Set only as a side effect of resolveCityId when location info exists; otherwise it keeps its
     * previous value, 0 at first.
     */
    private int provinceId;
    private GridLayoutManager layoutManager;

    public CityPage(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_play_list, null, false);
        // This value goes to adapter.setCityId, to both request callbacks and to the enterFrom
        // lookup.
        pageId = 42;
        initViews();
        initListeners();
        loadFirstPage();
    }

    /**
     * Starts at 0, takes the located region code when location info exists, then a saved city
     * overrides it. With neither, 0 is returned and the city request is used.
     */
    private int resolveCityId() {
        int cityId = 0;
        if (KKCommonApplication.getInstance().locationInfo != null) {
            provinceId = KKCommonApplication.getInstance().locationInfo.getProvinceId();
            cityId = KKCommonApplication.getInstance().locationInfo.getRegionCode();
        }
        //有上次选择的城市时，优先使用该城市
        if (MeshowSetting.getInstance().hasSelectedCity()) {
            cityId = MeshowSetting.getInstance().getSelectedCityId();
        }
        return cityId;
    }

    private void initListeners() {

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int count = recyclerView.getAdapter().getItemCount();
                // Once rooms exist, only positions 2 to count - 2 take one of the two columns;
                // positions 0, 1 and the last one span the full width. E.g. count 10 gives half
                // width to positions 2..8.
                if (adapter.getRoomCount() > 0 && position > 1 && position < count - 1) {
                    return 1;
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int i = parent.getChildLayoutPosition(view);
                // 5dp side insets apply only when rooms exist, and a view without a layout
                // position (i < 0) is skipped.
                if (adapter.getRoomCount() > 0) {
                    if (i < 0) {
                        return;
                    }
                    outRect.left = Util.dip2px(5.0f);
                    outRect.right = Util.dip2px(5.0f);
                }
            }
        });

        loadingProgress.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    private void initViews() {
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.rv_list);
        adapter = new CityListAdapter(context);
        adapter.setCityId(pageId);
        layoutManager = new GridLayoutManager(context, 2);
        loadingProgress = (AnimProgressBar) rootView.findViewById(com.galmeto.bangim.R.id.loading_progress);
        recyclerView.setIAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        KKRefreshHeaderView header = new KKRefreshHeaderView(context);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(80.0f)));
        recyclerView.setRefreshHeaderView(header);
        recyclerView.setRefreshEnabled(true);
        // Load-more stays off until a full batch of 20 arrives.
        recyclerView.setLoadMoreEnabled(false);
    }

    private void loadNextPage() {
        // The next batch starts at loadedCount; whether it appends is decided by onCitiesLoaded
        // from loadedCount.
        requestCities(pageId, false, loadedCount, ColumnItem.cdnState.API);
    }


    private void loadFirstPage() {
        // Unlike refresh, the first load hides the list behind the spinner.
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.startLoading();
        recyclerView.setVisibility(View.GONE);
        loadedCount = 0;
        requestCities(pageId, false, loadedCount, ColumnItem.cdnState.API);
    }


    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void refresh() {
        // Resetting the count makes the result replace the current rooms, without the full-screen
        // spinner.
        loadedCount = 0;
        requestCities(pageId, false, loadedCount, ColumnItem.cdnState.API);
    }


    @Override
    public void setShown(boolean isShown, boolean animate) {

    }

    @Override
    public boolean isShown() {
        // Always reports false; setShown keeps no state.
        return false;
    }

    @Override
    public void setSelected(boolean selected, boolean animate) {

    }


    @Override
    public void deactivate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    public void onCitiesLoaded(ArrayList<RoomNode> roomNodes) {


        // Ends the pull-to-refresh and shows the list, which the first load hid.
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);

        loadingProgress.stopLoading();
        // The list is expected to be non-null. E.g. with 20 loaded, a batch of 20 appends, brings
        // the count to 40 and keeps load-more on; a batch of 7 appends and shows the no-more
        // footer; an empty first batch turns load-more off with no footer.
        if (loadedCount > 0) {
            adapter.appendRooms(roomNodes);
        } else {
            adapter.setRooms(roomNodes);
        }
        loadedCount += roomNodes.size();
        if (roomNodes.size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            if (loadedCount > 0) {
                recyclerView.setLoadMoreFooterView(com.galmeto.bangim.R.layout.kk_play_list_no_more);
            }
        } else if (roomNodes.size() < 20) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(com.galmeto.bangim.R.layout.kk_play_list_no_more);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(com.galmeto.bangim.R.layout.kk_play_loadmore);
        }
    }

    public void onLoadFailed(long errCode) {
        recyclerView.setRefreshing(false);
        // Any error hides the list behind the retry view, even when rooms were already shown.
        loadingProgress.setRetryView(com.galmeto.bangim.R.string.kk_load_failed);
        loadingProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void requestCities(final int pageId, final boolean append, final int start, ColumnItem.cdnState cdnState) {
        final int cityId = resolveCityId();
        // With no usable city id, a city request of 20 from start is sent, and the return stops
        // the province request from also going out.
        if (cityId <= 0) {
            HttpTaskManager.getInstance().addTask(new ColumnCityReq(new IHttpCallback<NearByParser>() {
                @Override
                public void onResponse(NearByParser parser) throws Exception {
                    onCityResult(parser.getErrorCode(), parser.getRoomList(), parser.getTotal(), append, pageId);
                }
            }, "", ColumnItem.cdnState.CDN_HAVE, start, 20));
            return;
        }
        // With a city id, the province request carries both it and provinceId.
        HttpTaskManager.getInstance().addTask(new ColumnProvinceReq(this.context, new IHttpCallback<NewRoomParser>() {
            @Override
            public void onResponse(NewRoomParser parser) {
                onCityResult(parser.getErrorCode(), parser.roomList, parser.total, append, pageId);
            }
        }, cityId, provinceId, start, 20));
    }

    private void onCityResult(long returnValue, ArrayList<RoomNode> roomNodes, int totalNum, boolean append, int pageId) {
        // A non-zero error code goes to onLoadFailed; otherwise one enterFrom string, built from
        // pageId, is written to every room.
        if (returnValue != 0) {
            onLoadFailed(returnValue);
        } else {
            String enterFrom = Util.getEnterFrom(pageId + "", null);
            for (int i = 0; i < roomNodes.size(); i++) {
                roomNodes.get(i).enterFrom = enterFrom;
            }
            onCitiesLoaded(roomNodes);
        }
    }

    @Override
    public void onStateChanged(boolean isVideoShow) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRefresh() {

    }
}
