/*
 * Shows one channel's banners and room names as the view half of ChannelInterface. load asks the
 * model for a page of rooms, and for the banners along with the first page; the model answers
 * through showRooms, showBanners and the state callbacks. The loading flag, total and pageIndex
 * together decide when the scroll listener may page. Subclasses change the model or how load
 * counts pages.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.m.ChannelModel;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel tab of the home screen: the channel's banners above a list of its rooms, which loads
 * its next page when scrolled to the end.
 */
public class ChannelFragment extends Fragment implements ChannelInterface.IView {
    public static final String KEY_CHANNEL_ID = "channelId";

    protected int channelId;
    /** The index of the last page loaded or being loaded. */
    protected int pageIndex;
    /**
     * True from load until the model answers through hideLoading, onLoadFailed, showEmpty or
     * onLoadSucceeded, so the scroll listener does not ask again in the meantime.
     */
    private boolean loading;
    /**
     * The room count the model reports. Starting at Integer.MAX_VALUE lets scroll paging run
     * before any total is known, and showEmpty sets it to 0 to stop paging.
     */
    private int total = Integer.MAX_VALUE;
    private ChannelInterface.IModel<?> model;
    private LinearLayout bannerLayout;
    private TextView stateText;
    private ArrayAdapter<String> adapter;
    private final List<RoomNode> rooms = new ArrayList<>();

    /**
     * Generic, so the caller gets back the same fragment subtype with the channel id set as its
     * argument.
     */
    public static <F extends Fragment> F withChannel(F fragment, int channelId) {
        Bundle args = new Bundle();
        args.putInt(KEY_CHANNEL_ID, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The model that loads this tab; subclasses give their own. */
    protected ChannelInterface.IModel<?> createModel() {
        ChannelModel channelModel = new ChannelModel();
        channelModel.attachView(this, getActivity());
        return channelModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before load below, because ChannelWithCatalogueFragment's createModel reads it; a
        // missing argument gives channel 0.
        channelId = getArguments() == null ? 0 : getArguments().getInt(KEY_CHANNEL_ID);
        View root = inflater.inflate(R.layout.kk_home_channel_fragment, container, false);
        bannerLayout = root.findViewById(R.id.banner_layout);
        stateText = root.findViewById(R.id.state_text);
        ListView roomList = root.findViewById(R.id.room_list);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        roomList.setAdapter(adapter);
        // a resting actor's row opens his space, as CityListAdapter's rows do
        roomList.setOnItemClickListener((parent, view, position, id) -> {
            // Row positions index rooms directly, because showRooms fills the adapter from rooms
            // in order and the list has no header rows.
            RoomNode room = rooms.get(position);
            if (room.playState == 0) {
                Util.openUserSpace(getActivity(), room.userId, room.isActor(), false, 0, room.enterFrom);
            } else {
                Util.enterRoom(getActivity(), room.userId, room.roomId, room.roomSource, 0, room.enterFrom);
            }
        });
        roomList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // Loads the next page once the last row is visible, nothing is loading and fewer
                // rooms are held than the total. For example, first 15, visible 5 and count 20
                // gives 20 >= 20. count > 0 keeps an empty list from triggering it.
                if (!loading && count > 0 && first + visible >= count && rooms.size() < total) {
                    load(true);
                }
            }
        });
        stateText.setText(R.string.kk_loading);
        load(false);
        return root;
    }

    /** Loads the first page (more false) or the next one, and with the first the banners. */
    protected void load(boolean more) {
        // Made on the first load, so a subclass's createModel runs after channelId is set.
        if (model == null) model = createModel();
        loading = true;
        // A first load resets to page 0 and a further load advances one page; onLoadFailed steps
        // back if the load fails.
        pageIndex = more ? pageIndex + 1 : 0;
        // The model gets pageIndex times 20 as its page argument, so the third page (pageIndex 2)
        // passes 40.
        model.loadColumn(channelId, more, pageIndex * 20, ColumnItem.cdnState.CDN_HAVE, 0);
        if (!more) model.loadBanners(channelId, true);
    }

    public List<RoomNode> getRooms() {
        return rooms;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void onLoadFailed(boolean refresh) {
        loading = false;
        // Takes back the advance made in load, so the next scroll asks for the failed page again.
        if (pageIndex > 0) pageIndex--;
        // The failure text shows only when no rooms are on screen; a failed later page leaves the
        // list as it is.
        if (stateText != null && rooms.isEmpty()) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.kk_load_failed);
        }
    }

    /** The first page came back empty: the list empties and says so. */
    @Override
    public void showEmpty() {
        loading = false;
        // rooms and the adapter are cleared together so the rows keep matching rooms.
        rooms.clear();
        if (adapter != null) adapter.clear();
        total = 0;
        if (stateText != null) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.kk_channel_empty);
        }
    }

    @Override
    public void onLoadSucceeded(boolean refresh) {
        loading = false;
        if (stateText != null) stateText.setVisibility(View.GONE);
    }

    @Override
    public void showRooms(int total, ArrayList<RoomNode> all, ArrayList<RoomNode> page) {
        this.total = total;
        // all carries every room loaded so far, so the list is replaced rather than appended to;
        // page is not used here.
        rooms.clear();
        rooms.addAll(all);
        if (adapter == null) return;
        adapter.clear();
        for (RoomNode room : rooms) {
            adapter.add(room.roomName);
        }
    }

    @Override
    public void showBanners(List<ActivityInfo> banners) {
        if (bannerLayout == null) return;
        bannerLayout.removeAllViews();
        // An empty list hides the strip. Each banner becomes a text row whose click passes its
        // link to UrlChecker, which answers through bannerListener.
        bannerLayout.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        for (ActivityInfo banner : banners) {
            TextView bannerView = new TextView(bannerLayout.getContext());
            bannerView.setText(banner.title);
            bannerView.setPadding(16, 16, 16, 16);
            bannerView.setOnClickListener(v -> UrlChecker.INSTANCE.check(banner.activityUrl, bannerListener));
            bannerLayout.addView(bannerView);
        }
    }

    /** A banner opens the room it names (its kind is not in the link: a show room) or its web page. */
    private final UrlChecker.UrlCheckerListener bannerListener = new UrlChecker.UrlCheckerListener() {
        @Override
        public void onRoomId(long roomId) {
            onRoomInfo(roomId, 0, 0);
        }

        @Override
        public void onRoomInfo(long roomId, int hostVid, int vid) {
            if (getActivity() != null) {
                // The room id is passed as both the user id and the room id, with the normal room
                // source and an entry tag made from the channel id as text.
                Util.enterRoom(getActivity(), roomId, roomId, KKType.RoomSourceType.NORMAL, 0, Util.getEnterFrom("" + channelId, null));
            }
        }

        @Override
        public void onWebUrl(String url) {
            if (getActivity() != null) {
                Util.openWebUrl(getActivity(), url);
            }
        }
    };

    @Override
    public void onBannerFailed() {
        if (bannerLayout != null) bannerLayout.setVisibility(View.GONE);
    }
}
