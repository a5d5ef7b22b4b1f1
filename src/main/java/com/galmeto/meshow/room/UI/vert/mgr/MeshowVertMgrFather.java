package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Intent;
import android.util.SparseArray;

import com.galmeto.kkcommon.struct.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the managers of one vertical room fragment and passes the fragment's events on to them.
 * Each fragment binds its own slot (bind) before it creates its managers, so getInstance() is the
 * bound fragment's holder until another slot is bound; unbind releases the slot's managers and
 * drops the slot.
 */
public class MeshowVertMgrFather {

    private static final SparseArray<MeshowVertMgrFather> slots = new SparseArray<>();
    private static int boundSlot;

    private final List<IMeshowVertMgr> managers = new ArrayList<>();
    private RoomInfo roomInfo;

    public static synchronized MeshowVertMgrFather getInstance() {
        MeshowVertMgrFather father = slots.get(boundSlot);
        if (father == null) {
            father = new MeshowVertMgrFather();
            slots.put(boundSlot, father);
        }
        return father;
    }

    public static synchronized void bind(int slot) {
        boundSlot = slot;
        getInstance();
    }

    public static synchronized void unbind(int slot) {
        MeshowVertMgrFather father = slots.get(slot);
        if (father != null) {
            // the left room's managers stop their timers and hear no more replies
            for (IMeshowVertMgr m : father.all()) {
                m.destroy();
            }
            father.managers.clear();
            slots.remove(slot);
        }
    }

    public synchronized void addManager(IMeshowVertMgr manager) {
        if (!managers.contains(manager)) {
            managers.add(manager);
        }
    }

    public synchronized void removeManager(IMeshowVertMgr manager) {
        managers.remove(manager);
    }

    /** A copy, so a manager may add or remove managers while an event is passed on. */
    private synchronized List<IMeshowVertMgr> all() {
        return new ArrayList<>(managers);
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        for (IMeshowVertMgr m : all()) {
            m.setRoomInfo(roomInfo);
        }
    }

    public void onManagersCreated() {
        for (IMeshowVertMgr m : all()) {
            m.onStart();
        }
    }

    public void onFragmentShow() {
        for (IMeshowVertMgr m : all()) {
            m.setVisible(true);
        }
    }

    public void onFragmentHide() {
        for (IMeshowVertMgr m : all()) {
            m.setVisible(false);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IMeshowVertMgr m : all()) {
            m.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** @return true when a manager used up the back press */
    public boolean onBackPressed(boolean homeKey) {
        for (IMeshowVertMgr m : all()) {
            if (m.onBackPressed(homeKey)) {
                return true;
            }
        }
        return false;
    }

    public void onKeyboardShown(int height) {
        for (IMeshowVertMgr m : all()) {
            m.onKeyboardShown(height);
        }
    }

    /** A manager's onStop is its keyboard-hidden event: it undoes what onKeyboardShown did. */
    public void onKeyboardHide() {
        for (IMeshowVertMgr m : all()) {
            m.onStop();
        }
    }

    public void onKeyboardShow() {
    }

    public void onSurfaceViewChanged(int width, int height) {
        for (IMeshowVertMgr m : all()) {
            m.onSizeChanged(width, height);
        }
    }

    /** The fragment gets a new room: each manager leaves the old one. */
    public void onNewIntent() {
        roomInfo = null;
        for (IMeshowVertMgr m : all()) {
            m.onResume2();
        }
    }

    public void onOrientationChanged(boolean isLandscape) {
    }

    public void onPause() {
        for (IMeshowVertMgr m : all()) {
            if (m instanceof IMeshowVertMgr.IActivityLifeCycle) {
                ((IMeshowVertMgr.IActivityLifeCycle) m).onPause();
            }
        }
    }

    public void onResume() {
        for (IMeshowVertMgr m : all()) {
            if (m instanceof IMeshowVertMgr.IActivityLifeCycle) {
                ((IMeshowVertMgr.IActivityLifeCycle) m).onResume();
                ((IMeshowVertMgr.IActivityLifeCycle) m).onActivityResume();
            }
        }
    }

    /** The room socket is connected. */
    public void onOnline() {
        for (IMeshowVertMgr m : all()) {
            if (m instanceof IMeshowVertMgr.IRoomState) {
                ((IMeshowVertMgr.IRoomState) m).onOnline();
            }
        }
    }

    /** The room socket is closed. */
    public void onOffline() {
        for (IMeshowVertMgr m : all()) {
            if (m instanceof IMeshowVertMgr.IRoomState) {
                ((IMeshowVertMgr.IRoomState) m).onOffline();
            }
        }
    }

    public void onRoomModeChanged(int mode) {
        for (IMeshowVertMgr m : all()) {
            if (m instanceof IMeshowVertMgr.IRoomState) {
                ((IMeshowVertMgr.IRoomState) m).onRoomModeChanged(mode);
            }
        }
    }

    public void updateRoomState(long state, int userId, Object extra) {
        for (IMeshowVertMgr m : all()) {
            if (m instanceof IMeshowVertMgr.IRoomState) {
                ((IMeshowVertMgr.IRoomState) m).onRoomStatus(state == 1L, userId);
            }
        }
    }

    public void onLogin() {
        for (IMeshowVertMgr m : all()) {
            if (m instanceof IMeshowVertMgr.IKKState) {
                ((IMeshowVertMgr.IKKState) m).onLogin();
                ((IMeshowVertMgr.IKKState) m).onKKStateChanged();
            }
        }
    }

    public void onLogout() {
        for (IMeshowVertMgr m : all()) {
            if (m instanceof IMeshowVertMgr.IKKState) {
                ((IMeshowVertMgr.IKKState) m).onLogout();
                ((IMeshowVertMgr.IKKState) m).onKKStateChanged();
            }
        }
    }

    public void setFollowState(boolean follow, long userId) {
        for (IMeshowVertMgr m : all()) {
            if (m instanceof IMeshowVertMgr.IKKState) {
                ((IMeshowVertMgr.IKKState) m).onFollowChanged(follow, userId);
            }
        }
    }

    /** A follow of the room's owner by this user, as the attention message tells it. */
    public void updateAttention(int state, int count) {
        if (roomInfo != null) {
            setFollowState(state == 1, roomInfo.getUserId());
        }
    }

    public void notifyLiveNotice(int liveNotice) {
    }

    public void onGetSocketUrlSuccess() {
    }

    public void onGetSocketUrlFailed() {
    }

    public void release() {
        for (IMeshowVertMgr m : all()) {
            m.release();
        }
    }
}
