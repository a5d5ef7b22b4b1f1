/*
 * Keeps the match game state that updateState receives and turns its changes into calls on the
 * room's listener. The playing flag is reported on every update, while lock and banner refresh
 * happen only when the game starts or stops running, and an end notice is sent for END. isRunning
 * counts both matching and playing as running. showExitDialog builds the confirmation kept in
 * exitDialog, which isShowing and dismiss then act on.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.compservice.matchgame.bean.MatchGameStateBean;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.room.R;

/**
 * The room's match game: follows the state that the room socket reports, locks the room's slides
 * while a match plays, and asks before the user leaves a running game.
 */
public class RoomMatchGameManager extends BaseMeshowVertManager {

    private final View root;
    private final Context context;
    private final long roomUserId;
    private final RoomPopStack popStack;
    private final IFrag2MainAction action;
    private final RoomListener.RoomMatchGameListener listener;
    private final RoomActivityFunctionManager.IActivityFunctionListener functionListener;
    /**
     * Starts idle, so a fresh manager reports neither matching nor playing until the first update
     * arrives.
     */
    private int state = MatchGameStateBean.STATE_IDLE;
    private Dialog exitDialog;

    public RoomMatchGameManager(View root, Context context, long roomUserId, RoomPopStack popStack, IFrag2MainAction action,
                                RoomListener.RoomMatchGameListener listener,
                                RoomActivityFunctionManager.IActivityFunctionListener functionListener) {
        this.root = root;
        this.context = context;
        this.roomUserId = roomUserId;
        this.popStack = popStack;
        this.action = action;
        this.listener = listener;
        this.functionListener = functionListener;
    }

    public void updateState(MatchGameStateBean bean) {
        if (bean == null) {
            return;
        }
        // Read before state is overwritten so the transition can be found; the new state is stored
        // even when there is no listener.
        boolean wasRunning = isRunning();
        state = bean.state;
        if (listener == null) {
            return;
        }
        listener.onMatchStateChanged(isPlaying());
        // Lock and banner change only on a crossing: MATCHING to PLAYING keeps running true and
        // calls neither, while PLAYING to END calls onLockChanged(false) and a banner refresh.
        if (wasRunning != isRunning()) {
            listener.onLockChanged(isRunning());
            listener.onRefreshBanner();
        }
        // Fires on every END report, repeats included.
        if (state == MatchGameStateBean.STATE_END) {
            listener.onMatchEnd();
        }
    }

    public boolean isMatching() {
        return state == MatchGameStateBean.STATE_MATCHING;
    }

    public boolean isPlaying() {
        return state == MatchGameStateBean.STATE_PLAYING;
    }

    /** Matching or playing. */
    public boolean isRunning() {
        return isMatching() || isPlaying();
    }

    public boolean isShowing() {
        return exitDialog != null && exitDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            exitDialog.dismiss();
        }
    }

    /** Asks whether to leave the running game; leaving leaves the room. */
    public void showExitDialog() {
        // Each call builds a new dialog and keeps only the latest in exitDialog; confirming leaves
        // the room through action, and cancelling only closes it.
        exitDialog = new KKDialog.Builder(context)
                .setMessage(R.string.kk_room_match_game_exit)
                .setPositiveButton(R.string.kk_sure, dialog -> {
                    if (action != null) {
                        action.exitRoom();
                    }
                })
                .setNegativeButton(R.string.kk_cancel)
                .create();
        exitDialog.show();
    }
}
