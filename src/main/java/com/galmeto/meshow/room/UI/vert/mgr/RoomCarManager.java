/*
 * Shows an entry banner for each member who comes in with a car. playCar turns the member's
 * nickname into a text and queues it. playNext shows one text at a time in a single TextView
 * centered on the root view, and after CAR_SHOW_MILLIS hides it and takes the next. The hidden
 * flag, set by hide and show, keeps the banner gone while the queue still runs on its own time.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;

import java.util.ArrayDeque;

/**
 * A member's car driving into the room: one entry banner at a time, each for CAR_SHOW_MILLIS;
 * hide and show take the banner away while other views cover the room.
 */
public class RoomCarManager extends BaseMeshowVertManager {
    static final int CAR_SHOW_MILLIS = 3000;

    private final View rootView;
    private final ArrayDeque<String> queue = new ArrayDeque<>();
    private TextView carView;
    private boolean playing;
    private boolean hidden;

    public RoomCarManager(View rootView) {
        this.rootView = rootView;
    }

    public void playCar(RoomMember member, long carId) {
        // A null member or a carId of 0 or less queues nothing.
        if (member == null || carId <= 0) {
            return;
        }
        queue.add(rootView.getContext().getString(R.string.kk_room_car_enter, member.getNickName()));
        runOnMainThread(this::playNext);
    }

    private void playNext() {
        // The playing flag makes later calls wait. The delayed step below clears it and calls
        // playNext again, so queued texts follow one by one.
        if (playing || queue.isEmpty() || !(rootView instanceof ViewGroup)) {
            return;
        }
        if (carView == null) {
            carView = new TextView(rootView.getContext());
            carView.setTextColor(0xFFFFFFFF);
            carView.setBackgroundColor(0x99000000);
            ((ViewGroup) rootView).addView(carView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        playing = true;
        carView.setText(queue.poll());
        carView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        postDelayed(() -> {
            playing = false;
            carView.setVisibility(View.GONE);
            playNext();
        }, CAR_SHOW_MILLIS);
    }

    public void hide() {
        hidden = true;
        if (carView != null) {
            carView.setVisibility(View.GONE);
        }
    }

    public void show() {
        hidden = false;
        if (carView != null && playing) {
            carView.setVisibility(View.VISIBLE);
        }
    }
}
