/*
 * Keeps the date room's rank and member lists on top of RoomRankManager. Lists that arrive through
 * setRankMembers, appendRankMembers and setOnlineMembers are stored in inherited fields and
 * forwarded to whichever of datePop and rankPop exist. Because of that, a rankPop that refreshRank
 * creates later starts from the stored lists. refreshRank builds a RoomDateRankPop on first use,
 * reapplies show-all and room data on each call and shows it through the pop stack. dismissPops
 * and showPops hide and restore the content of both pops without dismissing them.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.rank.DateRoomRankPop;
import com.galmeto.meshow.room.rank.RoomDateRankPop;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;

import java.util.List;

public class DateRoomRankManager extends RoomRankManager {

    protected DateRoomRankPop datePop;

    public DateRoomRankManager(View ignoredView, Context context, RoomListener.RoomRankListener roomRankListener, RoomListener.RoomAudienceListener roomAudienceListener, CustomProgressDialog progressDialog, BaseKKFragment fragment, RoomPopStack roomPopStack) {
        super(ignoredView, context, roomRankListener, fragment, roomAudienceListener, roomPopStack);
        this.context = context;
        fragment.getAction();
    }

    @Override
    public void refreshRank() {
        // The rank pop is created on the first refresh and reused afterwards, with the rank and the
        // members kept until then. Show-all and room data are reapplied on every refresh.
        if (rankPop == null) {
            rankPop = createRankPop();
            rankPop.setMembers(rankMembers);
            rankPop.updateMembers(onlineMembers, memberCount, guestCount);
        }

        // forceShowAll overrides showAll whenever it is set.
        if (forceShowAll) {
            rankPop.setShowAll(true);
        } else {
            rankPop.setShowAll(showAll);
        }
        rankPop.setRoomId(roomId);
        rankPop.setRoomSource(roomSource);
        rankPop.setRoomInfo(roomInfo);

        if (rankPop.isHoriMode()) {
            popStack.set(rankPop).show(5);
        } else {
            popStack.set(rankPop).show(80);
        }
    }

    @Override
    public void dismissPopWindow() {
        if (datePop != null && datePop.isShowing()) {
            datePop.dismiss();
        }
    }

    public void dismissPops() {
        if (datePop != null) {
            datePop.hideContent();
        }
        if (rankPop != null) {
            rankPop.hideContent();
        }
    }

    public void showPops() {
        if (datePop != null) {
            datePop.showContent();
        }
        if (rankPop != null) {
            rankPop.showContent();
        }
    }

    /**
     * 创建约会送礼榜
     *
     * @return
     */
    protected RoomDateRankPop createRankPop() {
        // King mode applies in horizontal mode or when kingMode is set.
        boolean isKingMode = isHoriMode() || kingMode;
        return new RoomDateRankPop(context, rootView, rankListener, isKingMode, audienceListener, fragment);
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        super.setRoomInfo(roomInfo);
        // The date pop takes the room's user id as its room id.
        if (datePop != null && roomInfo != null) {
            datePop.setRoomId(roomInfo.getUserId());
        }
    }

    /**
     * 设置列表
     *
     * @param roomMembers
     */
    public void setRankMembers(List<RoomMember> roomMembers) {
        // The stored list is replaced even when no pop exists yet, and a null list simply clears
        // it.
        rankMembers.clear();
        if (roomMembers != null) {
            rankMembers.addAll(roomMembers);
        }
        if (datePop != null) {
            datePop.setMembers(roomMembers);
        }
        if (rankPop != null) {
            rankPop.setMembers(roomMembers);
        }
    }

    /**
     * 添加列表
     *
     * @param roomMembers
     */
    public void appendRankMembers(List<RoomMember> roomMembers) {
        // A null list adds nothing to the stored list, but it is still forwarded to both pops.
        if (roomMembers != null) {
            rankMembers.addAll(roomMembers);
        }
        if (datePop != null) {
            datePop.appendMembers(roomMembers);
        }
        if (rankPop != null) {
            rankPop.appendMembers(roomMembers);
        }
    }

    /** The room's online members, as the date room's socket lists them. */
    public void setOnlineMembers(List<RoomMember> roomMembers) {
        // A null list leaves members and counts as they were, though rankPop still refreshes.
        // Otherwise the count is the list size and guests are zero, so 12 members give memberCount
        // 12 and guestCount 0.
        if (roomMembers != null) {
            onlineMembers.clear();
            onlineMembers.addAll(roomMembers);
            memberCount = roomMembers.size();
            guestCount = 0;
        }
        if (rankPop != null) {
            rankPop.updateMembers(onlineMembers, memberCount, guestCount);
        }
    }

    @Override
    public void updateMemberList(RoomMemListParser obj) {
        // The list is kept for the rank pop, which receives it with member and guest counts once
        // made. The date pop is left unchanged.
        super.updateMemberList(obj);
    }
}
