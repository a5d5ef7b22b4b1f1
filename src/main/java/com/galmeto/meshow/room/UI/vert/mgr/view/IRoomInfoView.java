package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/** The room-info bar: the owner's name and avatar, the audience count and the follow button. */
public interface IRoomInfoView {

    void bindViews(View root, RoomListener.RoomInfoClick listener);

    void showRoomInfo(RoomInfo roomInfo);

    void showVisitorNum(long numOfAudience);

    void showFollowButton();

    /** The user follows the owner now. */
    void hideFollowButton();
}
