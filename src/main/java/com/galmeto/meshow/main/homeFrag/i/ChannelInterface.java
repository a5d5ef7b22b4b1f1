package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel tab: the rooms of one column and the channel's banners.
 */
public class ChannelInterface {

    public interface IView extends BaseMVPView {
        void hideLoading();

        void onLoadFailed(boolean refresh);

        void showEmpty();

        void onLoadSucceeded(boolean refresh);

        /** all: every room loaded so far; page: the rooms of this page. */
        void showRooms(int total, ArrayList<RoomNode> all, ArrayList<RoomNode> page);

        void showBanners(List<ActivityInfo> banners);

        void onBannerFailed();
    }

    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V> {
        public abstract void loadColumn(int id, boolean refresh, int pageIndex, ColumnItem.cdnState cdnStateType, int streamSourceType);

        public abstract void loadBanners(int channel, boolean showWeb);
    }
}
