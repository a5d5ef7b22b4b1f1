package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.meshow.room.R;

/**
 * The room's nobility pop: the user's nobility and VIP state, brought up to date while it shows.
 */
public class RoomNoblePop implements RoomPopable {

    private final Context context;
    private int nobilityId;
    private boolean vip;
    private TextView stateText;
    private LinearLayout rootView;

    public RoomNoblePop(Context context) {
        this.context = context;
    }

    public void updateNobleState(int nobilityId, boolean vip) {
        this.nobilityId = nobilityId;
        this.vip = vip;
        onResume();
    }

    /** Shows the state again, when the room comes back to the front. */
    public void onResume() {
        if (stateText != null) {
            stateText.setText(context.getString(R.string.kk_room_noble_state, nobilityId, String.valueOf(vip)));
        }
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = PopPanel.create(context);
            PopPanel.addTitle(rootView, R.string.kk_room_noble_title);
            stateText = new TextView(context);
            stateText.setTextColor(Color.DKGRAY);
            rootView.addView(stateText);
        }
        onResume();
        return rootView;
    }

    @Override
    public void release() {
        rootView = null;
        stateText = null;
    }
}
