/*
 * Keeps one vote at a time and its text view in the room's activity area. onVoteStart stores the
 * vote, adds the view through the function listener on first use and shows it. onVoteUpdate and
 * onVoteResult rewrite the text only for the same voteId, and onVoteEnd drops the vote and removes
 * the view. voteInfo and voteView are set and cleared together, so a non-null voteInfo means the
 * view exists. The balance is kept apart from the vote and comes from money-change events.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.VoteInfo;

/**
 * The vote running in the room: its view (title, options and counts) is added to the room's
 * activity area when the vote starts, updated as votes come in, shows the result, and is removed
 * when the vote ends.
 */
public class RoomVoteManager extends BaseMeshowVertManager {

    private final Context context;
    private final View root;
    private final ICommonAction action;
    private final Callback0 onVoteShow;
    private final RoomActivityFunctionManager.IActivityFunctionListener functionListener;
    private VoteInfo voteInfo;
    private TextView voteView;
    private long balance;

    public RoomVoteManager(Context context, View root, ICommonAction action, Callback0 onVoteShow,
                           RoomActivityFunctionManager.IActivityFunctionListener functionListener) {
        this.context = context;
        this.root = root;
        this.action = action;
        this.onVoteShow = onVoteShow;
        this.functionListener = functionListener;
    }

    public void onVoteStart(VoteInfo voteInfo) {
        if (voteInfo == null) {
            return;
        }
        this.voteInfo = voteInfo;
        // A start that arrives while a vote is shown reuses the same view and replaces the stored
        // vote, so the earlier voteId stops matching later updates.
        if (voteView == null) {
            voteView = new TextView(context);
            functionListener.onViewAdd(voteView);
        }
        voteView.setText(describe(voteInfo, false));
        functionListener.onViewShow(voteView);
        if (onVoteShow != null) {
            onVoteShow.invoke();
        }
    }

    public void onVoteUpdate(VoteInfo voteInfo) {
        // Events for another voteId, or with no vote started, are dropped. The voteInfo check also
        // guards voteView, which is set whenever voteInfo is.
        if (voteInfo == null || this.voteInfo == null || voteInfo.voteId != this.voteInfo.voteId) {
            return;
        }
        this.voteInfo = voteInfo;
        voteView.setText(describe(voteInfo, false));
    }

    public void onVoteResult(VoteInfo voteInfo) {
        if (voteInfo == null || this.voteInfo == null || voteInfo.voteId != this.voteInfo.voteId) {
            return;
        }
        this.voteInfo = voteInfo;
        voteView.setText(describe(voteInfo, true));
    }

    /** The user's game balance after a vote that cost money. */
    public void onVoteMoneyChange(long gameBalance, long accountGameBalance, long userId, int changeMoney) {
        // Only changes for the logged-in user move the balance; other users' changes in the room
        // are ignored.
        if (userId == MeshowSetting.getInstance().getUserId()) {
            balance = gameBalance;
        }
    }

    public long getBalance() {
        return balance;
    }

    public void onVoteEnd(long voteId, long creator) {
        if (voteInfo == null || voteInfo.voteId != voteId) {
            return;
        }
        voteInfo = null;
        if (voteView != null) {
            functionListener.onViewRemove(voteView);
            voteView = null;
        }
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    private String describe(VoteInfo info, boolean result) {
        // Builds the title (empty when null), an optional result label after a space, then one
        // line per option. For example, title Best with options A 3 and B 5 gives "Best", "A: 3"
        // and "B: 5" on three lines.
        StringBuilder sb = new StringBuilder(info.title == null ? "" : info.title);
        if (result) {
            sb.append(' ').append(context.getString(R.string.kk_room_vote_result));
        }
        for (VoteInfo.Option option : info.options) {
            sb.append('\n').append(option.content).append(": ").append(option.count);
        }
        return sb.toString();
    }
}
