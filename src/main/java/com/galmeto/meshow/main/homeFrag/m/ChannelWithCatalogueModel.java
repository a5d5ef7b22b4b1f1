/*
 * Loads rooms, banners and a second-level catalogue list for a catalogue page. A negative id
 * fetches episode entries for the matching positive id and turns each into a RoomNode marked as an
 * episode; other ids fetch room pages of 20. Both paths merge the page into one kept room list,
 * tag every entry with an entry source from the id, and publish the list to RoomSlipDataManager on
 * page 0. They then give the view both the full list and the new page.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.RoomSlipDataManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.homeFrag.i.ChannelWithCatalogueInterface;
import com.galmeto.meshow.main.homeFrag.v.ChannelWithCatalogueFragment;
import com.galmeto.meshow.room.sns.httpparser.EpisodeSortParser;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.sns.req.GetEpisodeSort;
import com.galmeto.meshow.room.sns.req.GetSecondCataReq;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.EpisodeSort;

import java.util.ArrayList;
import java.util.List;

public class ChannelWithCatalogueModel extends ChannelWithCatalogueInterface.IModel<ChannelWithCatalogueFragment> {
    /**
     * Shared by the room and episode paths, so appending with refresh true after switching paths
     * mixes both kinds in one list.
     */
    private ArrayList<RoomNode> rooms;

    private void loadCatalogueData(int id, boolean refresh, int pageIndex, ColumnItem.cdnState cdnStateType, int streamSourceType) {
        // A negative id marks an episode catalogue; for example, id -7 makes loadEpisodes request
        // catalogue 7.
        if (id < 0) {
            // 如果是短剧
            loadEpisodes(id, refresh, pageIndex);
        } else {
            IHttpCallback<RoomParser> rspProc = (RoomParser data) -> {
                getView().hideLoading();
                if (data.getErrorCode() != 0) {
                    getView().onLoadFailed(refresh);
                } else {
                    // Empty is shown when the page has no rooms and either refresh is false or the
                    // kept list exists but is empty. With refresh true, an already empty list and
                    // no returned rooms, the list is cleared and shown as empty. With refresh true
                    // and rooms still null, the call falls through to success instead.
                    if ((!refresh || (rooms != null && rooms.size() == 0)) &&
                            (data.getRoomList() == null || data.getRoomList().size() == 0)) {
                        if (rooms != null)
                            rooms.clear();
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
                        if (pageIndex == 0)
                            RoomSlipDataManager.getInstance().setRoomList(rooms);
                        getView().showRooms(totalNum, rooms, data.getRoomList());
                    }
                }
            };
            // This request, unlike the one in ChannelModel, is built without a context.
            HttpTaskManager.getInstance().addTask(new ColumnDataReq(rspProc, id, cdnStateType, pageIndex, 20, streamSourceType));
        }
    }

    @Override
    public void loadColumn(int id, boolean refresh, int pageIndex, ColumnItem.cdnState cdnStateType, int streamSourceType) {
        loadCatalogueData(id, refresh, pageIndex, cdnStateType, streamSourceType);
    }

    @Override
    public void loadBanners(int catalogueId, boolean showWeb) {
        // A successful reply with no banners still passes an empty list; a nonzero error code
        // calls onBannerFailed.
        HttpTaskManager.getInstance().addTask(new GetBannerListReq(data -> {
            if (data.getErrorCode() == 0) {
                if (data.bannerList != null && data.bannerList.size() > 0) {
                    getView().showBanners(data.bannerList);
                } else {
                    getView().showBanners(new ArrayList<ActivityInfo>());
                }
            } else {
                getView().onBannerFailed();
            }
        }, catalogueId, showWeb));
    }

    /**
     * Only a successful reply reaches the view; a failure produces no callback at all.
     */
    public void loadSecondCatalogue(int currCata) {
        HttpTaskManager.getInstance().addTask(new GetSecondCataReq(response -> {
            if (response.isSuccess()) {
                getView().showSecondCatalogue(response.cataList);
            }
        }, currCata));
    }

    private void loadEpisodes(int id, boolean refresh, int curPage) {
        HttpTaskManager.getInstance().addTask(new GetEpisodeSort(-id, curPage, 20, new IHttpCallback<EpisodeSortParser>() {
            @Override
            public void onResponse(EpisodeSortParser data) {
                if (data.getErrorCode() != 0) {
                    getView().onLoadFailed(refresh);
                } else {
                    // Follows the same empty rule as ChannelModel: only refresh false with no
                    // episodes shows the empty state.
                    if (!refresh && (data.getEpisodes() == null || data.getEpisodes().size() == 0)) {
                        getView().showEmpty();
                    } else {
                        getView().onLoadSucceeded(refresh);

                        if (rooms == null)
                            rooms = new ArrayList<>();
                        if (!refresh)
                            rooms.clear();

                        List<EpisodeSort> episodeSorts = data.getEpisodes();

                        // Each episode becomes a RoomNode carrying only the thumbnail, title,
                        // catalogue id and episode flag; a null episode list yields an empty page.
                        ArrayList<RoomNode> roomsTmp = new ArrayList<>();
                        if (episodeSorts != null) {
                            for (EpisodeSort episodeSort : episodeSorts) {
                                RoomNode room = new RoomNode();
                                room.roomThumb_small = episodeSort.thumb;
                                room.roomName = episodeSort.title;
                                room.cataId = episodeSort.cataId;
                                room.isEpisode = true;
                                roomsTmp.add(room);
                            }
                        }

                        rooms.addAll(roomsTmp);

                        String from = Util.getEnterFrom("" + id, null);
                        for (int i = 0; i < rooms.size(); i++) {
                            rooms.get(i).enterFrom = from;
                        }
                        // The total comes from the episode count field rather than getTotal as on
                        // the room path.
                        int totalNum = data.getEpisodeTotal();
                        if (curPage == 0)
                            RoomSlipDataManager.getInstance().setRoomList(rooms);
                        getView().showRooms(totalNum, rooms, roomsTmp);
                    }
                }
            }
        }));
    }
}
