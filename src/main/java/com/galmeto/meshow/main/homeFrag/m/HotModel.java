/*
 * Loads the hot room list in pages of 20, along with the hot banners. Room pages are merged into a
 * kept list, and every room is tagged with an entry source built from the home channel template
 * with the channel set to -1. Page 1 is published to RoomSlipDataManager. When ChargeBannerManager
 * has a charge banner, it is placed first among the banners.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.RoomSlipDataManager;
import com.galmeto.meshow.main.homeFrag.i.HotInterface;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;
import com.galmeto.meshow.room.ChargeBannerManager;
import com.galmeto.meshow.room.sns.req.GetKKHotRoomListV2Req;

import java.util.ArrayList;

public class HotModel extends HotInterface.IModel<HotFragment> {
    private ArrayList<RoomNode> rooms;
    /**
     * Counts consecutive empty pages that reach the merge step; any non-empty page resets it to 0.
     */
    private int emptyPageCount;

    @Override
    public void loadRooms(boolean refresh, int pageIndex, boolean isBigRoom, int thirdCategory) {
        IHttpCallback<RoomParser> rspProc = new IHttpCallback<RoomParser>() {
            @Override
            public void onResponse(RoomParser data) {
                getView().hideLoading();
                if (data.getErrorCode() != 0) {
                    getView().onLoadFailed(refresh);
                } else {
                    // With refresh false, an empty page shows the empty state and returns, so only
                    // refresh true can reach the empty-page counting below.
                    if (!refresh && (data.getRoomList() == null || data.getRoomList().size() == 0)) {
                        getView().showEmpty();
                        return;
                    }
                    getView().onLoadSucceeded(refresh);

                    ArrayList<RoomNode> rooms1 = data.getRoomList();
                    if (rooms1 == null || data.getRoomList().size() == 0) {
                        // Up to two empty pages in a row still reach the view, as the count goes
                        // from 0 to 1 and then 1 to 2. From the third empty page on, the count is
                        // already 2, so the callback returns after onLoadSucceeded and
                        // showPagedRooms is skipped.
                        if (emptyPageCount >= 2) return;
                        emptyPageCount++;
                    } else {
                        emptyPageCount = 0;
                    }

                    if (rooms == null)
                        rooms = new ArrayList<>();
                    if (!refresh)
                        rooms.clear();

                    if (rooms1 != null)
                        rooms.addAll(rooms1);

                    String from = EnterFromManager.FromItem.Home_Channel
                            .transform((content)
                                    -> content.replace("$channel", "-1"))
                            .build();
                    for (int i = 0; i < rooms.size(); i++) {
                        rooms.get(i).enterFrom = from;
                    }
                    // 这个接口没有返回总数，随便写个
                    int totalNum = Integer.MAX_VALUE;
                    // Here page 1 is the first page, unlike the column models, which use page 0.
                    if (pageIndex == 1)
                        RoomSlipDataManager.getInstance().setRoomList(rooms);
                    getView().showPagedRooms(totalNum, pageIndex, rooms, data.getRoomList());
                }
            }
        };
        HttpTaskManager.getInstance().addTask(new GetKKHotRoomListV2Req(getContext(), rspProc, pageIndex, 20, isBigRoom, thirdCategory));
    }

    public void loadBanners(boolean showWeb) {
        HttpTaskManager.getInstance().addTask(new GetBannerListReq(new IHttpCallback<BannerListParser>() {
            @Override
            public void onResponse(BannerListParser data) {
                if (data.getErrorCode() == 0) {
                    ArrayList<ActivityInfo> infos = data.bannerList;
                    // A null banner list becomes an empty one; otherwise the charge banner is
                    // inserted into the parser's own list.
                    if (infos == null) infos = new ArrayList<>();
                    ActivityInfo chargeBanner = ChargeBannerManager.getChargeBanner();
                    if (chargeBanner != null) infos.add(0, chargeBanner);

                    getView().showBanners(infos);
                } else {
                    // A failure calls onHotBannerFailed rather than onBannerFailed.
                    getView().onHotBannerFailed();
                }
            }
        }, GetBannerListReq.HOT_CHANNEL, showWeb));
    }

}
