/*
 * Loads paged rooms and banners for a channel. Room pages of 20 come back through one callback,
 * which reports failure, empty or success to the view and merges the page into the kept room list.
 * It also tags every room with an entry source from the channel id, and on page 0 it hands the
 * list to RoomSlipDataManager. Banners use a general request per channel, except channel 651,
 * which goes to a separate request with fixed type and channel arguments.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.RoomSlipDataManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.v.ChannelFragment;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.sns.req.GetVRBannerListReq;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;

public class ChannelModel extends ChannelInterface.IModel<ChannelFragment> {
    /**
     * Rooms kept across pages; created lazily and cleared whenever a page arrives with refresh
     * false.
     */
    private ArrayList<RoomNode> rooms;

    private void requestColumnData(int id, boolean refresh, int pageIndex, ColumnItem.cdnState cdnStateType, int streamSourceType) {
        IHttpCallback<RoomParser> rspProc = (RoomParser data) -> {
            getView().hideLoading();
            if (data.getErrorCode() != 0) {
                getView().onLoadFailed(refresh);
            } else {
                // An empty page with refresh false shows the empty state; with refresh true it is
                // treated as success, and the view gets the unchanged list.
                if (!refresh && (data.getRoomList() == null || data.getRoomList().size() == 0)) {
                    getView().showEmpty();
                } else {
                    getView().onLoadSucceeded(refresh);

                    if (rooms == null)
                        rooms = new ArrayList<>();
                    if (!refresh)
                        rooms.clear();

                    if (data.getRoomList() != null)
                        rooms.addAll(data.getRoomList());

                    String from = Util.getEnterFrom("" + id, null);
                    for (int i = 0; i < rooms.size(); i++) {
                        rooms.get(i).enterFrom = from;
                    }
                    int totalNum = data.getTotal();
                    // Only page 0 publishes the list to RoomSlipDataManager.
                    if (pageIndex == 0)
                        RoomSlipDataManager.getInstance().setRoomList(rooms);
                    getView().showRooms(totalNum, rooms, data.getRoomList());
                }
            }
        };
        // Unlike the city model, this request carries the caller's cdn state and stream source
        // type.
        HttpTaskManager.getInstance().addTask(new ColumnDataReq(getContext(), rspProc, id, cdnStateType, pageIndex, 20, streamSourceType));
    }

    private void requestVrBanners() {
        HttpTaskManager.getInstance().addTask(new GetVRBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResponse(BannerListParser data) {
                // A successful reply with no banners still calls showBanners with an empty list,
                // so the view always gets a non-null list; a nonzero error code calls
                // onBannerFailed instead.
                if (data.getErrorCode() == 0) {
                    if (data.bannerList != null && data.bannerList.size() > 0) {
                        getView().showBanners(data.bannerList);
                    } else {
                        getView().showBanners(new ArrayList<ActivityInfo>());
                    }
                } else {
                    getView().onBannerFailed();
                }
            }
        }, GetVRBannerListReq.VR_TYPE, GetVRBannerListReq.VR_CHANNEL));
    }

    @Override
    public void loadColumn(int id, boolean refresh, int pageIndex, ColumnItem.cdnState cdnStateType, int streamSourceType) {
        requestColumnData(id, refresh, pageIndex, cdnStateType, streamSourceType);
    }

    @Override
    public void loadBanners(int channel, boolean showWeb) {
        // Channel 651 is the only one routed to requestVrBanners, and showWeb is not passed on for
        // it.
        if (channel != 651) {
            requestBanners(channel, showWeb);
        } else {
            requestVrBanners();
        }
    }

    /**
     * Handles replies the same way as requestVrBanners, but the request carries the channel id and
     * showWeb.
     */
    private void requestBanners(int channel, boolean showWeb) {
        HttpTaskManager.getInstance().addTask(new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResponse(BannerListParser data) {
                if (data.getErrorCode() == 0) {
                    if (data.bannerList != null && data.bannerList.size() > 0) {
                        getView().showBanners(data.bannerList);
                    } else {
                        getView().showBanners(new ArrayList<ActivityInfo>());
                    }
                } else {
                    getView().onBannerFailed();
                }
            }
        }, channel, showWeb));
    }
}
