/*
 * Covers the room with an end screen when the live ends and, separately, with a notice while the
 * actor is away. showEndPlayer reads the JSON into recommended rooms. Then, on the main thread, it
 * replaces any earlier end screen with a new one holding a title, a follow button and one line per
 * room, and tells the listener the video is covered. hide removes the screen and tells the
 * listener the video is back. The locked flag, set by setLocked, hides the screen and keeps
 * showEndPlayer from showing a new one.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.meshow.room.R;
import com.google.gson.Gson;

/**
 * The end of the live: a screen over the room that says so, with a follow button and the rooms it
 * recommends (the end-player data: a JSON array of rooms). While the actor is away for a moment a
 * notice says so until he is back. A locked room (a match game runs) shows no end screen.
 */
public class RoomEndPlayerManager extends BaseMeshowVertManager {

    private final Context context;
    private final View rootView;
    private final RoomListener.RoomEndRecommendListener listener;
    private LinearLayout endView;
    private TextView leaveView;
    /**
     * While this is true, showEndPlayer returns at once; setLocked(true) also takes away a screen
     * already shown.
     */
    private boolean locked;
    /**
     * Kept across end screens, so a screen built later starts with the label for the last follow
     * state.
     */
    private boolean followed;

    public RoomEndPlayerManager(Context context, View rootView, RoomPopStack popStack, RoomListener.RoomEndRecommendListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            hide();
        }
    }

    public void showEndPlayer(String roomEndPlayer) {
        if (locked || !(rootView instanceof ViewGroup) || !listener.canShow()) {
            return;
        }
        // An empty string, or JSON that Gson cannot read, leaves rooms null: the end screen still
        // shows, with no recommended rooms.
        RoomNode[] rooms = null;
        if (!TextUtils.isEmpty(roomEndPlayer)) {
            try {
                rooms = new Gson().fromJson(roomEndPlayer, RoomNode[].class);
            } catch (RuntimeException e) {
                rooms = null;
            }
        }
        // A final copy, since the lambda below cannot use rooms, which is assigned more than once.
        RoomNode[] recommended = rooms;
        runOnMainThread(() -> {
            hide();
            endView = new LinearLayout(context);
            endView.setOrientation(LinearLayout.VERTICAL);
            endView.setBackgroundColor(0xEE000000);
            // A clickable full-screen view takes the taps, so they do not reach the room beneath
            // it.
            endView.setClickable(true);
            TextView title = new TextView(context);
            title.setTextColor(0xFFFFFFFF);
            title.setText(R.string.kk_room_end_live);
            endView.addView(title);
            Button follow = new Button(context);
            follow.setText(followed ? R.string.kk_room_end_followed : R.string.kk_room_end_follow);
            follow.setOnClickListener(v -> {
                // The listener gets the state from before the tap; then the flag flips and the
                // label follows. A tap on an unfollowed screen sends false and shows the followed
                // label.
                listener.onFollowClick(followed);
                followed = !followed;
                follow.setText(followed ? R.string.kk_room_end_followed : R.string.kk_room_end_follow);
            });
            endView.addView(follow);
            if (recommended != null) {
                for (RoomNode node : recommended) {
                    TextView room = new TextView(context);
                    room.setTextColor(0xFFFFFFFF);
                    // A room with an empty name is listed by its roomId.
                    room.setText(TextUtils.isEmpty(node.roomName) ? String.valueOf(node.roomId) : node.roomName);
                    room.setOnClickListener(v -> listener.onRoomClick(node));
                    endView.addView(room);
                }
            }
            ((ViewGroup) rootView).addView(endView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onVideoChange(false);
        });
    }

    public void hide() {
        if (endView != null) {
            ((ViewGroup) rootView).removeView(endView);
            endView = null;
            listener.onVideoChange(true);
        }
    }

    /** The actor left the room for a moment. */
    public void onActorLeaveInvite() {
        runOnMainThread(() -> {
            if (leaveView == null && rootView instanceof ViewGroup) {
                leaveView = new TextView(context);
                leaveView.setTextColor(0xFFFFFFFF);
                leaveView.setBackgroundColor(0x99000000);
                leaveView.setText(R.string.kk_room_actor_leave);
                ((ViewGroup) rootView).addView(leaveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            }
        });
    }

    public void onActorRightBack() {
        runOnMainThread(() -> {
            if (leaveView != null) {
                ((ViewGroup) rootView).removeView(leaveView);
                leaveView = null;
            }
        });
    }
}
