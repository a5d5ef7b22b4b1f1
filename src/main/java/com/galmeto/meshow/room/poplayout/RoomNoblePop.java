package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Util;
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
            rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setBackgroundColor(Color.WHITE);
            int padding = Util.dip2px(context, 12);
            rootView.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setText(R.string.kk_room_noble_title);
            rootView.addView(title);
            stateText = new TextView(context);
            stateText.setTextColor(Color.DKGRAY);
            rootView.addView(stateText);
        }
        onResume();
        return rootView;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void release() {
        rootView = null;
        stateText = null;
    }
}
