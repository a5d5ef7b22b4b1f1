/*
 * Keeps one process-wide, synchronized list of managers through a single eager instance;
 * addManager skips a manager already present by equals, so each is held once.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;

import java.util.ArrayList;
import java.util.List;

/** Keeps the managers of the landscape room (managers whose getManagerType() is 2). */
public class MeshowHoriMgrFather {

    private static final MeshowHoriMgrFather instance = new MeshowHoriMgrFather();

    private final List<IMeshowVertMgr> managers = new ArrayList<>();

    public static MeshowHoriMgrFather getInstance() {
        return instance;
    }

    public synchronized void addManager(IMeshowVertMgr manager) {
        if (!managers.contains(manager)) {
            managers.add(manager);
        }
    }

    public synchronized void removeManager(IMeshowVertMgr manager) {
        // Removes the first equal entry; an absent manager leaves the list unchanged.
        managers.remove(manager);
    }
}
