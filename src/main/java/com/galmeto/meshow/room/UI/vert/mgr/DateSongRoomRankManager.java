/*
 * Specializes the date room rank manager for song rooms. It builds a DateSongRoomRankPop whose
 * clean action first asks for confirmation, then sends CleanRankReq for the room owner, and
 * redraws the pops on success.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.ResultInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.rank.DateSongRoomRankPop;
import com.galmeto.meshow.room.rank.RoomDateRankPop;
import com.galmeto.meshow.room.sns.req.CleanRankReq;

public class DateSongRoomRankManager extends DateRoomRankManager {

    public DateSongRoomRankManager(View rankView,
                                   Context cxt,
                                   RoomListener.RoomRankListener roomRankListener,
                                   RoomListener.RoomAudienceListener audienceListener,
                                   CustomProgressDialog pd,
                                   BaseKKFragment fragment,
                                   RoomPopStack roomPopStack){
        super(rankView, cxt, roomRankListener, audienceListener, pd, fragment, roomPopStack);
    }

    /**
     * Does nothing without roomInfo. Only a successful response whose result is true dismisses and
     * re-shows the pops, so they display current data.
     */
    private void cleanRank() {
        if (roomInfo != null) {
            HttpTaskManager.getInstance().addTask(new CleanRankReq(context, roomInfo.getUserId(), parser -> {
                if (parser.isSuccess()) {
                    ResultInfo resultInfo = parser.getValue();
                    if (resultInfo != null && resultInfo.result) {
                        dismissPops();
                        showPops();
                    }
                }
            }));
        }
    }

    @Override
    protected RoomDateRankPop createRankPop(){
        // The room owner or an admin gets the public variant. The last argument runs on the clean
        // action and only shows a confirmation dialog, whose positive button calls cleanRank.
        boolean isPublic = isSelfRoom() || isAdmin;
        return new DateSongRoomRankPop(context, rootView, popStack, isPublic, rankListener, audienceListener, () -> {
            new KKDialog.Builder(context).setMessage(R.string.kk_sure_clean_rank)
                    .setPositiveButton(R.string.kk_sure, dialog -> {
                        cleanRank();
                    }).create().show();
        });
    }

}
