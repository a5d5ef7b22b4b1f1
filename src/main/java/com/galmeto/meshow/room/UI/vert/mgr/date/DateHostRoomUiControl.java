/*
 * Shows the hosted date room's guest seats in a grid and the host in a separate place, and turns
 * taps into calls on the room manager's IUICallBack. The model reports changes through
 * onSeatsChanged and onHostChanged, and both post their view work to a main-looper handler.
 * refresh and reset touch the adapter directly, so they need the main thread. refreshChoices and
 * onDateEnd post their work through the same handler. The heart dialog is the other piece of
 * state, and reset, onDateEnd and destroy close it. No tap does anything until setUiCallBack has
 * been given a callback.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DateChoose;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosted date room's seats on the room layout's grid: a tap on an empty seat asks for it, on
 * his own seat leaves it, and the host's tap on a guest's seat puts the guest off; any other tap
 * opens the user's card. The seats open and close with the room's seat state. The host place
 * above them shows the host.
 */
public class DateHostRoomUiControl implements BaseDateModel.IDataObserver {

    /** The seat actions, handed to the room manager. */
    public interface IUICallBack {
        void onRequestSeat(int index, long userId);

        void onUserClick(long userId);

        void onSeatClick(int seatIndex);

        void onLeaveMaleSeat(DateSeat mine);

        void onLeaveFemaleSeat(DateSeat mine);

        void onLeaveHostSeat(DateSeat mine);
    }

    /** What the seats read from the room manager's model. */
    public interface IUiControlListener {
        boolean isVertical();

        int getTopMargin();

        DateSeat getHostSeat();

        DateSeat getMySeat();

        boolean isOnMaleSeat();

        boolean isOnFemaleSeat();

        List<DateSeat> getGuestSeats();

        boolean isOnHostSeat();

        List<DateSeat> getAllSeats();
    }

    private final Context context;
    private final IUiControlListener listener;
    private final BaseDateMsgRequestor msgRequestor;
    /**
     * Bound to the main looper, so views change on the UI thread whichever thread the model
     * notifies from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GridView grid;
    private final DateSeatAdapter adapter;
    private final ImageView hostAvatar;
    private final TextView hostName;
    private IUICallBack callBack;
    /**
     * The dialog opened by showHeartPop; dismissHeartPop sets it back to null.
     */
    private AlertDialog heartDialog;

    /** The seats sit in layOut, placed below the room's top line. */
    public DateHostRoomUiControl(Context context, View mgrView, View layOut, RoomPopStack popStack,
                                 IUiControlListener listener, BaseDateMsgRequestor msgRequestor,
                                 RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener) {
        this.context = context;
        this.listener = listener;
        this.msgRequestor = msgRequestor;
        grid = layOut.findViewById(R.id.grid_view);
        adapter = new DateSeatAdapter(context) {
            @Override
            protected void onSeatTap(DateSeat seat) {
                DateHostRoomUiControl.this.onSeatTap(seat);
            }
        };
        grid.setAdapter(adapter);
        // The margin is written into layOut's existing params, and only when the room is vertical
        // and those params carry margins; otherwise layOut keeps its own margin.
        if (listener.isVertical() && layOut.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layOut.getLayoutParams()).topMargin = listener.getTopMargin();
        }
        hostAvatar = layOut.findViewById(R.id.avatar);
        hostName = layOut.findViewById(R.id.guest_name);
        hostAvatar.setOnClickListener(v -> {
            DateSeat host = listener.getHostSeat();
            // Taps on the host place are ignored until a callback is set and while the place is
            // empty.
            if (callBack == null || host == null || host.isEmpty()) {
                return;
            }
            // The host tapping his own place leaves the host seat; anyone else's tap opens the
            // host's card.
            if (listener.isOnHostSeat()) {
                callBack.onLeaveHostSeat(host);
            } else {
                callBack.onUserClick(host.getUserId());
            }
        });
    }

    public void setUiCallBack(IUICallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSeatsChanged(List<DateSeat> seats) {
        // The list comes from the model's setSeats or updateVolume, which each pass a fresh copy,
        // so the adapter may keep it.
        handler.post(() -> adapter.setSeats(seats));
    }

    /** The host place shows its user (name and portrait), or stands empty. */
    @Override
    public void onHostChanged() {
        handler.post(() -> {
            DateSeat host = listener.getHostSeat();
            if (host == null || host.isEmpty()) {
                // An empty host place shows the default seat picture and no name.
                hostAvatar.setImageResource(R.drawable.kk_song_room_micposition_nor);
                hostName.setText("");
            } else {
                GlideUtil.loadAvatar(context, host.getSex(), Util.dip2px(60F), host.getPortraitUrl(), hostAvatar);
                hostName.setText(host.getNickName());
            }
        });
    }

    public void onOnline() {
        refresh();
    }

    /** The room's seat state: 1 the seats are open to taps, else closed. */
    public void setSeatState(int seatState) {
        // Any value but 1, such as 0 or 2, disables the grid.
        grid.setEnabled(seatState == 1);
    }

    public void refresh() {
        adapter.setSeats(listener.getGuestSeats());
    }

    public void refreshChoices() {
        handler.post(this::refresh);
    }

    /**
     * Unlike onSeatsChanged, this runs on the caller's thread.
     */
    public void reset() {
        adapter.setSeats(null);
        dismissHeartPop();
    }

    public void onDateEnd() {
        handler.post(this::dismissHeartPop);
    }

    public void destroy() {
        dismissHeartPop();
    }

    public void showPair(DateSeat first, DateSeat second, DateChoose choice) {
        // Nothing shows when choice is null; otherwise first and second must be non-null for their
        // names.
        if (choice != null) {
            Util.showToast(context.getString(R.string.kk_date_pair, first.getNickName(), second.getNickName()));
        }
    }

    /** The seated guest chooses one of the others. */
    public void showHeartPop(List<DateSeat> seats) {
        // Closing any earlier dialog keeps at most one open.
        dismissHeartPop();
        long self = CommonSetting.getInstance().getUserId();
        List<DateSeat> targets = new ArrayList<>();
        for (DateSeat seat : seats) {
            // Empty seats, the host seat and the user's own seat are left out. For example, seats
            // holding user 5, the user himself and nobody give one name, user 5's.
            if (!seat.isEmpty() && !seat.isHostSeat() && seat.getUserId() != self) {
                targets.add(seat);
            }
        }
        String[] names = new String[targets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = targets.get(i).getNickName();
        }
        // The item index which points into targets, since names was built in the same order. The
        // chosen seat's seatIndex goes out as the position, with animation 0. With no targets the
        // dialog has no items.
        heartDialog = new AlertDialog.Builder(context).setTitle(R.string.kk_date_choose_title)
                .setItems(names, (dialog, which) -> msgRequestor.choose(targets.get(which).seatIndex, 0)).show();
    }

    private void dismissHeartPop() {
        if (heartDialog != null && heartDialog.isShowing()) {
            heartDialog.dismiss();
        }
        heartDialog = null;
    }

    /**
     * The branches are checked in order: empty seat, own seat, host tapping a guest, then everyone
     * else.
     */
    private void onSeatTap(DateSeat seat) {
        if (callBack == null) {
            return;
        }
        long self = CommonSetting.getInstance().getUserId();
        if (seat.isEmpty()) {
            // A user on the host seat cannot take a guest seat by tapping an empty one.
            if (!listener.isOnHostSeat()) {
                callBack.onRequestSeat(seat.seatIndex, self);
            }
        } else if (seat.getUserId() == self) {
            // If the model finds the user on neither half, the tap does nothing.
            if (listener.isOnMaleSeat()) {
                callBack.onLeaveMaleSeat(seat);
            } else if (listener.isOnFemaleSeat()) {
                callBack.onLeaveFemaleSeat(seat);
            }
        } else if (listener.isOnHostSeat()) {
            callBack.onSeatClick(seat.seatIndex);
        } else {
            callBack.onUserClick(seat.getUserId());
        }
    }
}
