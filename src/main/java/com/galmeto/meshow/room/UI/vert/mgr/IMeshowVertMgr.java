package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Intent;

import com.galmeto.kkcommon.struct.RoomInfo;

/**
 * A room manager. MeshowVertMgrFather (or MeshowHoriMgrFather) keeps every manager of the room and
 * passes the room's events on to it; a manager takes the group interfaces below for the events it
 * acts on.
 */
public interface IMeshowVertMgr {

    void onStart();

    void onStop();

    void onResume2();

    /** @return true when the manager used up the back press */
    boolean onBackPressed(boolean homeKey);

    void onSizeChanged(int w, int h);

    void setVisible(boolean isVisible);

    void onKeyboardShown(int height);

    int getType();

    void onActivityResult(long requestCode, int resultCode, Intent data);

    void release();

    void destroy();

    /** The room's info, set when the room is loaded. */
    default void setRoomInfo(RoomInfo roomInfo) {
    }

    /** The room socket's state and the room's mode. */
    interface IRoomState {
        default void onOnline() {
        }

        default void onOffline() {
        }

        default void onRoomModeChanged(int mode) {
        }

        default void onRoomStatus(boolean state, long userId) {
        }
    }

    /** The user's login state and follows. */
    interface IKKState {
        default void onLogin() {
        }

        default void onLogout() {
        }

        default void onKKStateChanged() {
        }

        default void onFollowChanged(boolean follow, long userId) {
        }
    }

    /** The room's game. */
    interface IGameState {
        default void onGameChanged(int type) {
        }

        default void reset() {
        }
    }

    /** The hosting activity's pause and resume. */
    interface IActivityLifeCycle {
        default void onPause() {
        }

        default void onResume() {
        }

        default void onActivityResume() {
        }
    }
}
