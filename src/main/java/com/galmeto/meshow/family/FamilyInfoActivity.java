/*
 * Shows one family's details and its rooms. The room pages and the family info are two separate
 * requests that update a shared adapter. The room callback goes through an IFamilyListener, which
 * either appends a page and its total to the adapter or tells it the load failed. A tap on a room
 * row reads the RoomNode from the row's tag. A node with playState 0 opens the user's space; any
 * other node enters the room.
 */
package com.galmeto.meshow.family;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.room.sns.req.GetFamilyInfoReq;
import com.galmeto.meshow.room.sns.req.GetFamilyRoomsReq;

/**
 * A family's information (the "familyId" extra): its details, managers, medal and rooms, three a
 * row; the list asks for more rooms when scrolled to its end.
 */
public class FamilyInfoActivity extends BaseActivity {
    /** Rooms asked for a page. */
    private static final int PAGE_SIZE = 15;

    /** Told of a page of the family's rooms. */
    public interface IFamilyListener {
        void onFamilyRooms(RoomParser parser, int familyId);
    }

    private FamilyInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_family_info_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_family_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        // Defaults to 0 when the extra is missing.
        int familyId = getIntent().getIntExtra("familyId", 0);
        ListView list = findViewById(R.id.family_list);
        // The lambda reads the adapter field when it is called, so it works even though it is
        // created before the adapter is assigned.
        IFamilyListener listener = (parser, id) -> {
            if (parser.isSuccess()) {
                adapter.setRoomTotal(parser.getTotal());
                adapter.appendRoomData(parser.getRoomList());
            } else {
                adapter.onLoadFailed();
            }
        };
        adapter = new FamilyInfoAdapter(this, familyId, list, listener);
        adapter.setRoomClickListener(v -> {
            Object room = v.getTag(R.string.meshow_room_node_tag);
            if (room instanceof com.galmeto.kkbasiclib.struct.RoomNode) {
                com.galmeto.kkbasiclib.struct.RoomNode node = (com.galmeto.kkbasiclib.struct.RoomNode) room;
                // a resting actor's row opens his space, as the other room lists' rows do
                if (node.playState == 0) {
                    Util.openUserSpace(this, node.userId, node.isActor(), false, 0, node.enterFrom);
                } else {
                    Util.enterRoom(this, node.userId, node.roomId, node.roomSource, 0, node.enterFrom);
                }
            }
        });
        list.setAdapter(adapter);
        // Set before the first room request, so the adapter treats the first page as a fresh load.
        adapter.setRefresh(true);
        HttpTaskManager.getInstance().addTask(new GetFamilyRoomsReq(this, familyId, 0, PAGE_SIZE,
                parser -> listener.onFamilyRooms(parser, familyId)));
        HttpTaskManager.getInstance().addTask(new GetFamilyInfoReq(this, familyId, parser -> {
            // On failure the details and managers are left unset; no error is shown for them.
            if (parser.isSuccess()) {
                adapter.setSpecificInfo(parser.getValue().specificInfo);
                adapter.setManagerList(parser.getValue().managerList);
            }
        }));
    }

    public FamilyInfoAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter end its own work once the screen is destroyed.
        adapter.onActivityDestroy();
    }
}
