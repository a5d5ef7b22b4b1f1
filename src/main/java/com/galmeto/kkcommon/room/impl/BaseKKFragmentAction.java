/*
 * Bridges a room fragment's requests to its room. Socket sends go through SocketManager; most
 * other calls are forwarded to the activity fetched from the fragment on each call. The panel
 * methods all end in share(), which records whether the fragment's share popup is up. That panel
 * flag is the only state kept here: it is set from showSharePop's result and cleared by
 * onRoomClick.
 */
package com.galmeto.kkcommon.room.impl;

import android.app.Activity;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.socket.SocketManager;

/**
 * What a room fragment asks of its room: sends over the room's socket and hands the rest to the
 * room activity that hosts the fragment. Asked before the fragment is attached, it does nothing.
 */
public class BaseKKFragmentAction implements IFrag2MainAction {

    private final BaseKKFragment<?, ?> fragment;
    private boolean panelShowing;

    public BaseKKFragmentAction(BaseKKFragment<?, ?> fragment) {
        this.fragment = fragment;
    }

    /**
     * Looked up on every call instead of being cached, so each call uses the fragment's current
     * host. Callers check it for null before using it.
     */
    private BaseKKRoom room() {
        return fragment.getRoomActivity();
    }

    @Override
    public void sendMessage(String message) {
        // Does not need the room activity, so it skips the null check the other forwards use. What
        // happens when no socket is connected is up to SocketManager.
        SocketManager.execute(socket -> socket.send(message));
    }

    @Override
    public void refreshRoom() {
        if (room() != null) {
            room().refreshRoom();
        }
    }

    @Override
    public void exitRoom() {
        if (room() != null) {
            room().exitRoom();
        }
    }

    @Override
    public void requestLeave() {
        if (room() != null) {
            room().requestLeave();
        }
    }

    @Override
    public boolean isLogin() {
        // False when no room activity is reached, so a fragment without a host counts as logged
        // out.
        return room() != null && room().isLogin();
    }

    @Override
    public void showLogin() {
        if (room() != null) {
            room().showLogin();
        }
    }

    /** Phone verification is a step of the login screen. */
    @Override
    public void showVerify() {
        showLogin();
    }

    @Override
    public boolean isPanelShowing() {
        return panelShowing;
    }

    /** The more panel is the room's share panel. */
    @Override
    public void showPanel() {
        // Passes share type 0 and an empty extra, so it takes the same path as share() and updates
        // panelShowing.
        share(0, "");
    }

    @Override
    public void openRoomPanel(int page, String extra) {
        // The page is handed on as the share type.
        share(page, extra);
    }

    @Override
    public void share(int shareType, String extra) {
        // The flag keeps whatever showSharePop returns, so a popup that could not be shown leaves
        // it false.
        panelShowing = fragment.showSharePop(shareType);
    }

    @Override
    public void showAnchorInfo() {
        if (room() != null) {
            room().showAnchorInfo();
        }
    }

    @Override
    public void changeOrientation() {
        if (room() != null) {
            room().changeOrientation();
        }
    }

    @Override
    public void onRoomClick() {
        // A tap on the room is treated as closing the panel, so the flag is cleared here without
        // asking the fragment.
        panelShowing = false;
    }

    @Override
    public void onFragmentShown() {
    }

    @Override
    public void onVideoShow() {
    }

    @Override
    public void onVideoHide() {
    }

    @Override
    public void onNewbieTaskGuide() {
    }

    @Override
    public void setDateRoom(boolean dateRoom) {
        if (room() != null) {
            room().setDateRoom(dateRoom);
        }
    }

    @Override
    public Activity getHost() {
        // Null when the fragment has no room activity.
        return room();
    }
}
