/*
 * Requests the user's guarded rooms once on create and, on success, lists their names in a plain
 * text list; a tapped row enters the room at the same position. On failure the list stays empty
 * and no message is shown.
 */
package com.galmeto.meshow.main.myfollow;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.room.sns.req.GetGuardedRoomsReq;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user guards (opened from the Me tab); a row enters the room.
 */
public class MyLoveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_title_list_activity);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_my_love_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.list);
        HttpTaskManager.getInstance().addTask(new GetGuardedRoomsReq(this, parser -> {
            if (!parser.isSuccess()) {
                return;
            }
            // The click listener captures this list, and names is built in the same order, so a
            // row's position indexes straight into rooms.
            List<RoomNode> rooms = parser.getRoomList();
            List<String> names = new ArrayList<>();
            for (RoomNode node : rooms) {
                names.add(node.roomName);
            }
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener((parent, view, position, id) -> {
                RoomNode node = rooms.get(position);
                // A null enter-from is passed here, while PKAdapter names its source.
                Util.enterRoom(this, node.userId, node.roomId, node.roomSource, node.streamType, null);
            });
        }));
    }
}
