/*
 * Keeps the current welfare lottery and its view, which is added to the room's activity area
 * through the function listener. The view is a vertical layout whose first line shows the prize
 * and the join count. showLottery ends any lottery already shown, then builds a fresh view with
 * the count at zero. onUserJoin counts joins for the matching lotteryId, showLotteryResult
 * replaces the first line and appends one tappable name per winner, and onLotteryEnd removes the
 * view. The user's own join and game balance are tracked by comparing user ids with the logged-in
 * user.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.WelfareLotteryInfo;
import com.galmeto.kkcommon.struct.WelfareLotteryResultInfo;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

/**
 * The welfare lottery of the room: its view in the room's activity area shows the prize and how
 * many joined, then the winners (a tap on one shows his card); it goes when the lottery ends.
 */
public class RoomWelfareLotteryManager extends BaseMeshowVertManager {

    private final View root;
    private final Context context;
    private final boolean isHori;
    private final IRoomWelfareLotteryListener listener;
    private final RoomActivityFunctionManager.IActivityFunctionListener functionListener;
    private WelfareLotteryInfo lotteryInfo;
    private LinearLayout lotteryView;
    private TextView infoView;
    private int joinCount;
    private boolean joined;
    private long gameBalance;

    public RoomWelfareLotteryManager(View root, Context context, boolean isHori, IRoomWelfareLotteryListener listener,
                                     RoomActivityFunctionManager.IActivityFunctionListener functionListener) {
        this.root = root;
        this.context = context;
        this.isHori = isHori;
        this.listener = listener;
        this.functionListener = functionListener;
    }

    public void showLottery(WelfareLotteryInfo info) {
        // When a listener is set and reports the room unavailable, the lottery is not shown; with
        // no listener it always is.
        if (info == null || (listener != null && !listener.isRoomAvailable())) {
            return;
        }
        // Ending first removes the previous view, so starting a new lottery does not leave the old
        // view in the activity area.
        onLotteryEnd();
        lotteryInfo = info;
        joinCount = 0;
        joined = false;
        lotteryView = new LinearLayout(context);
        lotteryView.setOrientation(LinearLayout.VERTICAL);
        infoView = new TextView(context);
        lotteryView.addView(infoView);
        updateInfo();
        functionListener.onViewAdd(lotteryView);
        functionListener.onViewShow(lotteryView);
    }

    private void updateInfo() {
        if (infoView != null && lotteryInfo != null) {
            infoView.setText(context.getString(R.string.kk_room_welfare_lottery, lotteryInfo.prizeName, joinCount));
        }
    }

    public void onUserJoin(long userId, long lotteryId, long showId) {
        if (lotteryInfo == null || lotteryInfo.lotteryId != lotteryId) {
            return;
        }
        // Every matching call adds one, with no check of which user joined before. For example,
        // three join events give a count of 3 in the prize line.
        joinCount++;
        if (userId == MeshowSetting.getInstance().getUserId()) {
            joined = true;
        }
        updateInfo();
    }

    public boolean isJoined() {
        return joined;
    }

    public void showLotteryResult(WelfareLotteryResultInfo result) {
        // Works only while the lottery view exists. Each call appends one line per winner beneath
        // the first line.
        if (result == null || lotteryView == null) {
            return;
        }
        infoView.setText(context.getString(R.string.kk_room_welfare_lottery_result, result.prizeName));
        for (UserProfile winner : result.winners) {
            TextView winnerView = new TextView(context);
            winnerView.setText(winner.getNickName());
            winnerView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onShowUserInfo(winner.getUserId());
                }
            });
            lotteryView.addView(winnerView);
        }
    }

    public void onLotteryEnd() {
        // Clearing lotteryInfo makes later join events for the ended lottery fall through. joined
        // keeps its value until the next showLottery.
        lotteryInfo = null;
        if (lotteryView != null) {
            functionListener.onViewRemove(lotteryView);
            lotteryView = null;
            infoView = null;
        }
    }

    /** The user's game balance as the lottery reports it. */
    public void updateBalance(long gameBalance, long subGameBalance, long userId) {
        if (userId == MeshowSetting.getInstance().getUserId()) {
            this.gameBalance = gameBalance;
        }
    }

    public long getGameBalance() {
        return gameBalance;
    }

    public interface IRoomWelfareLotteryListener {
        void onSendGift(long giftId, int giftCount);

        void onSendMessage(String text);

        boolean isRoomAvailable();

        void onShowUserInfo(long userId);
    }
}
