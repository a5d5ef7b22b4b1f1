/*
 * Loads pages of 20 rooms for a location-based column. When a province id can be found, it sends a
 * province request that also carries the region code; otherwise it sends a fallback request with
 * fixed arguments. Both replies go through handleRoomsResult, which merges the page into the kept
 * room list, tags every room with an entry source built from the column id, and hands the list to
 * the view. Banner loading does nothing here.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.NearByParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.v.ChannelCityFragment;
import com.galmeto.meshow.room.sns.httpparser.NewRoomParser;
import com.galmeto.meshow.room.sns.req.ColumnCityReq;
import com.galmeto.meshow.room.sns.req.ColumnProvinceReq;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;

public class ChannelCityModel extends ChannelInterface.IModel<ChannelCityFragment> {

    /**
     * Rooms shown so far, shared by successive pages and created on the first successful result.
     */
    private ArrayList<RoomNode> rooms;
    /**
     * Set as a side effect of getProvince and read right after by the province request, so
     * getProvince must run first in loadColumn.
     */
    private int regionCode;

    /**
     * Returns 0 when no location is known. A located province from MeshowSetting overrides the one
     * from location info, while regionCode still comes only from location info.
     */
    private int getProvince() {
        int curProvince = 0;

        if (KKCommonApplication.getInstance().locationInfo != null) {
            regionCode = KKCommonApplication.getInstance().locationInfo.getRegionCode();
            curProvince = KKCommonApplication.getInstance().locationInfo.getProvinceId();
        }
        if (MeshowSetting.getInstance().isLocated()) {  // 定位成功后
            curProvince = MeshowSetting.getInstance().getLocatedProvince();
        }

        return curProvince;
    }

    @Override
    public void loadColumn(int id, boolean refresh, int curPage, ColumnItem.cdnState cdnStateType, int streamSourceType) {
        final int curProvince = getProvince();
        if (curProvince > 0) {
            HttpTaskManager.getInstance().addTask(new ColumnProvinceReq(getContext(), new IHttpCallback<NewRoomParser>() {
                @Override
                public void onResponse(NewRoomParser data) {
                    getView().hideLoading();
                    ChannelCityModel.this.handleRoomsResult(data.getErrorCode(), data.roomList, data.total, refresh, id);
                }
            }, curProvince, regionCode, curPage, 20));
        } else {
            HttpTaskManager.getInstance().addTask(new ColumnCityReq(new IHttpCallback<NearByParser>() {
                @Override
                public void onResponse(NearByParser data) throws Exception {
                    getView().hideLoading();
                    ChannelCityModel.this.handleRoomsResult(data.getErrorCode(), data.getRoomList(), data.getTotal(), refresh, id);
                }
            }, "", ColumnItem.cdnState.CDN_HAVE, curPage, 20));
        }
    }

    /**
     * A nonzero retCode reports failure. With refresh false, a null or empty page shows the empty
     * state; with refresh true, the same page counts as success and the existing list is shown
     * again.
     */
    private void handleRoomsResult(long retCode, ArrayList<RoomNode> data, int totalNum, boolean refresh, int id) {
        if (retCode != 0) {
            getView().onLoadFailed(refresh);
        } else {
            if (!refresh && (data == null || data.size() == 0)) {
                getView().showEmpty();
            } else {
                getView().onLoadSucceeded(refresh);
                if (rooms == null)
                    rooms = new ArrayList<>();
                // With refresh false the page replaces earlier rooms; with refresh true it is
                // appended.
                if (!refresh)
                    rooms.clear();

                if (data != null)
                    rooms.addAll(data);

                // Old and new rooms all get the same source, so every room follows the id of the
                // latest call.
                String from = Util.getEnterFrom("" + id, null);
                for (int i = 0; i < rooms.size(); i++) {
                    rooms.get(i).enterFrom = from;
                }
                // Passes both the full list and just this page, so the view gets the new rooms on
                // their own.
                getView().showRooms(totalNum, rooms, data);
            }
        }
    }

    @Override
    public void loadBanners(int channel, boolean showWeb) {
    }
}
