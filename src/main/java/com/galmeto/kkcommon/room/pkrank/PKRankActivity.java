/*
 * Builds the rank list once, in onCreate, from a single GetPKRankReq. The reply's room list
 * becomes numbered text rows, and the same list backs the click handler, so rows and rooms share
 * positions.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPKRankReq;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The PK rank of the running season: its rooms with their wins; a row opens the room, or the
 * resting actor's space.
 */
public class PKRankActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_list_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_pk_rank);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.list);
        HttpTaskManager.getInstance().addTask(new GetPKRankReq(this, parser -> {
            // A failed reply leaves the list empty and shows the user no message.
            if (!parser.isSuccess()) {
                return;
            }
            List<RoomNode> rooms = parser.getRoomList();
            List<String> rows = new ArrayList<>();
            for (RoomNode node : rooms) {
                // rows.size() + 1 is read before the row is added, so it is the rank: the first
                // room gets 1, the second 2.
                rows.add(getString(R.string.kk_pk_rank_row, rows.size() + 1, node.roomName, node.amount));
            }
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            list.setOnItemClickListener((parent, view, position, id) -> {
                // position indexes rooms directly because each room added exactly one row.
                RoomNode node = rooms.get(position);
                // A playState of 0 opens the user space; any other value enters the room.
                if (node.playState == 0) {
                    Util.openUserSpace(this, node.userId, node.isActor(), false, 0, null);
                } else {
                    Util.enterRoom(this, node.userId, node.roomId, node.roomSource, node.streamType, null);
                }
            });
        }));
    }
}
