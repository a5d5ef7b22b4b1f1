/*
 * Shows the date area while the room is online and hides it when offline, and windowShown
 * remembers the online state. onStop restores the area only if the room is online, and a shown
 * keyboard hides it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

public class DateSongActorWindowControl extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState {

    private View dateArea;
    private boolean windowShown;

    public DateSongActorWindowControl(View view) {
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        // The area starts hidden and appears only after onOnline.
        dateArea = view.findViewById(R.id.date_area);
        dateArea.setVisibility(View.GONE);
    }

    @Override
    public void onOnline() {
        windowShown = true;
        if (!dateArea.isShown()) {
            dateArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOffline() {
        windowShown = false;
        if (dateArea.isShown()) {
            // Offline uses INVISIBLE rather than GONE, so the area keeps its layout space.
            dateArea.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {

    }

    @Override
    public void onRoomModeChanged(int mode) {

    }

    @Override
    public void onStop() {
        if (windowShown) {
            dateArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        if (windowShown) {
            dateArea.setVisibility(View.INVISIBLE);
        }
    }
}
