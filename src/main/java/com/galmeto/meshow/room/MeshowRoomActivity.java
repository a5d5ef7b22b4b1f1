package com.galmeto.meshow.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.sns.http.parser.UserProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetGiftListReq;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkfillmoney.FillMoneyActivity;
import com.galmeto.meshow.room.UI.vert.DateSongVertFragment;
import com.galmeto.meshow.room.UI.vert.DateHostVertFragment;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.UI.vert.MeshowProgramFragment;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRechargeManager;
import com.galmeto.meshow.room.sns.req.ViewNameCardReq;

/**
 * The room screen that Util.enterRoom opens (ACTION_ENTER_ROOM): it hosts the fragment of the
 * room's kind (a date-song room's seats, a program room, or the plain show room), joins the room socket with the
 * fragment's listener, loads the gift list, and loads the room's info from its owner's card.
 */
public class MeshowRoomActivity extends BaseKKRoom {

    private BaseKKFragment<?, ?> fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        fragment = createFragment(KKType.FragmentType.get(roomSource));
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        GetGiftListReq.load();
        refreshRoom();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the room's messages need the fragment's views, which exist once the activity has started
        SocketManager.connect(roomId, fragment.getRoomMessageListener());
    }

    private BaseKKFragment<?, ?> createFragment(int fragmentType) {
        if (fragmentType == KKType.FragmentType.DATE_SONG) {
            return new DateSongVertFragment();
        }
        if (fragmentType == KKType.FragmentType.DATE) {
            return new DateVertFragment();
        }
        if (fragmentType == KKType.FragmentType.DATE_HOST) {
            return new DateHostVertFragment();
        }
        if (fragmentType == KKType.FragmentType.PROGRAM) {
            return new MeshowProgramFragment();
        }
        return new MeshowVertFragment();
    }

    /** The room's info is its owner's card with the room's id and kind; the fragment is told. */
    @Override
    public void refreshRoom() {
        HttpTaskManager.getInstance().addTask(new ViewNameCardReq(this, actorId, false, (UserProfileParser parser) -> {
            NameCardInfo card = parser.getNameCard();
            if (!parser.isSuccess() || card == null || isFinishing()) {
                return;
            }
            RoomInfo info = new RoomInfo();
            info.setUserId(actorId);
            info.setNickName(card.getNickName());
            info.setPortraitUrl(card.getPortraitUrl());
            info.setSex(card.getSex());
            info.setActor(true);
            info.roomId = roomId;
            info.setRoomSource(roomSource);
            roomInfo = info;
            fragment.onRoomLoaded();
        }));
    }

    /** The back key closes what the fragment has open (a game, a panel, the chat's input) before it leaves the room. */
    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed(true)) {
            super.onBackPressed();
        }
    }

    /** The recharge screen opened from the room hands its charge's result to the fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RoomRechargeManager.REQUEST_RECHARGE && data != null) {
            fragment.onRechargeResult(data, data.getIntExtra(FillMoneyActivity.EXTRA_AMOUNT, 0), resultCode == RESULT_OK);
        }
    }

    /** The fragment leaves the room (its seat, host place or queue) before the socket closes. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocketManager.disconnect();
    }
}
