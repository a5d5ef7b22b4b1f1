package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;

import java.util.List;

/**
 * The date room's seats on the room layout's grid: a tap on an empty seat asks for it (a second
 * tap takes the ask back), a tap on his own seat leaves it, a tap on another's seat opens that
 * user's operations; the host seat's avatar opens the owner's card. The model's changes come on
 * any thread and are shown on the main thread.
 */
public class DateRoomUiControl implements BaseDateModel.IDataObserver {

    /** The seat actions, handed to the room manager. */
    public interface IUICallBack {
        void onSeatClick(DateSeat seat);

        void onRequestSeat(int index);

        void onCancelSeat(int index);

        void onSeatUserClick(int index);

        void onUserAvatarClick(long uid);

        void onChoose(int position, long animType);
    }

    private final Context context;
    private final DateRoomManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DateSeatAdapter adapter;
    private final ViewGroup videoHost;
    private IUICallBack callBack;
    /** The seat the user asked for and has not got yet, -1 for none. */
    private int requestedSeat = -1;
    private AlertDialog heartDialog;

    /** The seats sit in controlView; gifts and pops are played by the manager's own controls. */
    public DateRoomUiControl(Context context, DateVertFragment fragment, DateRoomManager manager, View giftView,
                             View controlView, RoomPopStack roomPopStack) {
        this.context = context;
        this.manager = manager;
        adapter = new DateSeatAdapter(context) {
            @Override
            protected void onSeatTap(DateSeat seat) {
                DateRoomUiControl.this.onSeatTap(seat);
            }

            @Override
            protected String getName(DateSeat seat) {
                boolean chose = manager.getModel().getChoice(seat.getUserId()) != null;
                return chose ? seat.getNickName() + " \u2665" : seat.getNickName();
            }
        };
        GridView grid = controlView.findViewById(R.id.grid_view);
        grid.setAdapter(adapter);
        videoHost = controlView.findViewById(R.id.host_video_rl);
        controlView.findViewById(R.id.avatar).setOnClickListener(v -> {
            RoomInfo info = manager.getModel().getRoomInfo();
            if (callBack != null && info != null) {
                callBack.onUserAvatarClick(info.getUserId());
            }
        });
    }

    public void setUICallBack(IUICallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSeatsChanged(List<DateSeat> seats) {
        handler.post(() -> {
            if (manager.getModel().isOnSeat(CommonSetting.getInstance().getUserId())) {
                requestedSeat = -1;
            }
            adapter.setSeats(seats);
        });
    }

    @Override
    public void onHostChanged() {
    }

    /** A remote user's video joins the video area. */
    public void addVideoView(long uid, SurfaceView surfaceView) {
        if (videoHost != null && surfaceView != null) {
            videoHost.removeAllViews();
            videoHost.addView(surfaceView);
        }
    }

    /** The seats show empty until the room sends them again. */
    public void resetSeats() {
        requestedSeat = -1;
        adapter.setSeats(null);
    }

    /** Seats, videos and the heart pop go. */
    public void reset() {
        resetSeats();
        onDestroy();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** The guests' choices are marked on their seats. */
    public void refreshChoices() {
        handler.post(this::refresh);
    }

    public void onDateEnd() {
        handler.post(() -> {
            dismissHeartPop();
            refresh();
        });
    }

    public void onDestroy() {
        dismissHeartPop();
        if (videoHost != null) {
            videoHost.removeAllViews();
        }
    }

    public void showDatePair(DateSeat first, DateSeat second, int pairState) {
        if (pairState == DateModel.PAIR_MATCHED) {
            Util.showToast(context.getString(R.string.kk_date_pair, first.getNickName(), second.getNickName()));
        }
    }

    /** The user chooses one of the seated guests. */
    public void showHeartPop(List<DateSeat> targets) {
        dismissHeartPop();
        String[] names = new String[targets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = targets.get(i).getNickName();
        }
        heartDialog = new AlertDialog.Builder(context).setTitle(R.string.kk_date_choose_title)
                .setItems(names, (dialog, which) -> {
                    if (callBack != null) {
                        callBack.onChoose(targets.get(which).seatIndex, 0);
                    }
                }).show();
    }

    private void dismissHeartPop() {
        if (heartDialog != null && heartDialog.isShowing()) {
            heartDialog.dismiss();
        }
        heartDialog = null;
    }

    private void onSeatTap(DateSeat seat) {
        if (callBack == null) {
            return;
        }
        if (seat.isEmpty()) {
            if (requestedSeat == seat.seatIndex) {
                requestedSeat = -1;
                callBack.onCancelSeat(seat.seatIndex);
            } else {
                requestedSeat = seat.seatIndex;
                callBack.onRequestSeat(seat.seatIndex);
            }
        } else if (seat.getUserId() == CommonSetting.getInstance().getUserId()) {
            callBack.onSeatClick(seat);
        } else {
            callBack.onSeatUserClick(seat.seatIndex);
        }
    }
}
