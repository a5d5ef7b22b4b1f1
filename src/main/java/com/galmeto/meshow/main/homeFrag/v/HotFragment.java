/*
 * Reuses ChannelFragment's list and banner views but loads through HotModel, counting pages from
 * 1. HotInterface's callbacks are forwarded to the inherited ones.
 */
package com.galmeto.meshow.main.homeFrag.v;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.meshow.main.homeFrag.i.HotInterface;
import com.galmeto.meshow.main.homeFrag.m.HotModel;

import java.util.ArrayList;

/**
 * The hot tab: the hot rooms, paged from 1, and the hot banners.
 */
public class HotFragment extends ChannelFragment implements HotInterface.IView {
    private HotModel hotModel;

    @Override
    protected void load(boolean more) {
        if (hotModel == null) {
            hotModel = new HotModel();
            hotModel.attachView(this, getActivity());
        }
        // Pages start at 1 here, not 0. Since onLoadFailed only steps back from above 0, a failed
        // first page leaves pageIndex at 0, and the next scroll asks for page 1 again.
        pageIndex = more ? pageIndex + 1 : 1;
        hotModel.loadRooms(more, pageIndex, false, 0);
        if (!more) hotModel.loadBanners(true);
    }

    @Override
    public void showPagedRooms(int total, int pageIndex, ArrayList<RoomNode> all, ArrayList<RoomNode> page) {
        showRooms(total, all, page);
    }

    @Override
    public void showBanners(ArrayList<ActivityInfo> banners) {
        super.showBanners(banners);
    }

    @Override
    public void onHotBannerFailed() {
        onBannerFailed();
    }
}
