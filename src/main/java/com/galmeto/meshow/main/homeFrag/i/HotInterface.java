package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;

import java.util.ArrayList;

/**
 * The hot tab: pages of hot rooms and the banners above them.
 */
public class HotInterface {

    public interface IView extends BaseMVPView {
        void hideLoading();

        void onLoadFailed(boolean refresh);

        void showEmpty();

        void onLoadSucceeded(boolean refresh);

        /** all: every room loaded so far; page: the rooms of this page. */
        void showPagedRooms(int total, int pageIndex, ArrayList<RoomNode> all, ArrayList<RoomNode> page);

        void showBanners(ArrayList<ActivityInfo> banners);

        void onHotBannerFailed();
    }

    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V> {
        public abstract void loadRooms(boolean refresh, int pageIndex, boolean isBigRoom, int thirdCategory);
    }
}
