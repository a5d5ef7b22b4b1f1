package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;

/**
 * The room activity: it reads the room to enter from its intent (as Util.getRoomIntent builds
 * it), joins the room socket and hosts the room's fragment.
 */
public abstract class BaseKKRoom extends BaseActivity {
    public static final String EXTRA_ACTOR_ID = "actorId";
    public static final String EXTRA_ROOM_ID = "roomId";
    public static final String EXTRA_ROOM_SOURCE = "roomSource";
    public static final String EXTRA_SCREEN_TYPE = "screenType";
    public static final String EXTRA_ENTER_FROM = "enterFrom";

    protected long actorId;
    protected long roomId;
    protected int roomSource;
    protected int screenType;
    protected String enterFrom;
    protected RoomInfo roomInfo;
    /** The room socket's session, given when the socket logs in. */
    protected long sessionId;
    /** The room's fragment seats its users on voice seats (a date room). */
    protected boolean dateRoom;
    private boolean roomShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readRoom(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readRoom(intent);
    }

    /** Takes the room to enter from the intent; the room's info is loaded again. */
    protected void readRoom(Intent intent) {
        actorId = intent.getLongExtra(EXTRA_ACTOR_ID, 0);
        roomId = intent.getLongExtra(EXTRA_ROOM_ID, actorId);
        roomSource = intent.getIntExtra(EXTRA_ROOM_SOURCE, 0);
        screenType = intent.getIntExtra(EXTRA_SCREEN_TYPE, 0);
        enterFrom = intent.getStringExtra(EXTRA_ENTER_FROM);
        roomInfo = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        roomShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        roomShowing = false;
    }

    /** Loads the room's info again and tells the fragment when it is there. */
    public abstract void refreshRoom();

    public long getActorId() {
        return actorId;
    }

    public long getRoomId() {
        return roomId;
    }

    public int getRoomSource() {
        return roomSource;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    /** The room's info; null until the room is loaded. */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public int getRoomMode() {
        return roomInfo != null ? roomInfo.getRoomMode() : 0;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public View getRootView() {
        return findViewById(android.R.id.content);
    }

    /** The video surface of the room; null in a room without video. */
    public View getSurfaceView() {
        return null;
    }

    public boolean isLogin() {
        return !CommonSetting.getInstance().isVisitor() && !TextUtils.isEmpty(CommonSetting.getInstance().getToken());
    }

    /** Opens the app's login screen. */
    public void showLogin() {
        try {
            startActivity(new Intent(this, Class.forName("com.galmeto.meshow.account.UserLogin")));
        } catch (ClassNotFoundException e) {
            Util.showLoginTip(this);
        }
    }

    /** Leaves the room. */
    public void exitRoom() {
        finish();
    }

    /** Leaves the room once the user confirms. */
    public void requestLeave() {
        new KKDialog.Builder(this).setMessage(R.string.kk_room_leave_confirm)
                .setPositiveButton(R.string.kk_sure, dialog -> exitRoom())
                .setNegativeButton(R.string.kk_cancel)
                .create().show();
    }

    /** Shows the room owner's space. */
    public void showAnchorInfo() {
        Util.openUserSpace(this, actorId, true, true, roomInfo != null ? roomInfo.getSex() : 0, enterFrom);
    }

    /** Turns the room between portrait and landscape. */
    public void changeOrientation() {
        setRequestedOrientation(getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public boolean isDateRoom() {
        return dateRoom;
    }

    public void setDateRoom(boolean dateRoom) {
        this.dateRoom = dateRoom;
    }

    /** true while the room is in front */
    public boolean isRoomShowing() {
        return roomShowing;
    }
}
