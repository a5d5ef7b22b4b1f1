/*
 * Drives the date song room's bottom bar on top of DateBottomLineManager. For the host, meaning
 * the current user whose id matches userId, the mic text toggles live. For others it is a
 * mic-apply entry whose label and tap action both come from requestState, which the show* methods
 * set. onOnline and onOffline track liveStarted and switch the host's label between close and
 * open. The seat entry opens DateSongSeatPop through the pop stack, and updateSeatEntry shows it
 * only when HostModel reports the user as host.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.poplayout.DateSongSeatPop;

import java.util.ArrayList;

public class DateSongBottomLineManager extends DateBottomLineManager {

    private TextView micLiveText;

    private boolean liveStarted = false;

    private DateSongSeatPop seatPop;

    private RoomPopStack popStack;

    private RelativeLayout seatLayout;

    private ImageView seatRedPoint;

    /**
     * 0 applies for the mic and opens the apply list, 1 only opens the list, 2 cancels the apply,
     * and 3 (on a seat) does nothing. The value is set by showOnliveRequest, showWaitingCount,
     * showOnliveCancel and showOnSeat, for non-host users only.
     */
    private int requestState = 0;

    public DateSongBottomLineManager(Context context, View view, RoomListener.DateBottomLineClickListener dateBottomLineClickListener, RoomPopStack popStack, DateSongMsgRequestor requestor) {
        super(context, view, dateBottomLineClickListener);
        this.popStack = popStack;
        seatLayout = view.findViewById(R.id.seat_rl);
        seatRedPoint = view.findViewById(R.id.iv_seat_red_point);
        seatPop = new DateSongSeatPop(context, requestor);
        // Opening the seat pop also clears the red point.
        seatLayout.setOnClickListener(v -> {
            seatRedPoint.setVisibility(View.GONE);
            popStack.push(seatPop);
            popStack.show(Gravity.BOTTOM);
        });

        extraBtn.setVisibility(View.GONE);
        dateBtn.setOnClickListener(v -> dateBottomLineClickListener.onDateClick());

        micLiveText = (TextView) view.findViewById(R.id.mic_live_tv);
        micLiveText.setOnClickListener(v -> {
            // The click listener can consume the tap before any host or apply handling.
            if (dateBottomLineClickListener.interceptClick()) {
                return;
            }
            if (isHostUser()) {
                if (requestor != null) {
                    // Stopping live asks for confirmation first, while starting live runs at once.
                    if (liveStarted) {
                        new KKDialog.Builder(context)
                                .setMessage(R.string.kk_push_confirm_finish_video)
                                .setPositiveButton(R.string.kk_room_leave_push, kkDialog -> requestor.stopLive())
                                .setNegativeButton(R.string.kk_think_again)
                                .create()
                                .show();
                    } else {
                        requestor.startLive();
                    }
                }
            } else {
                if (requestState == 0) {
                    requestor.applyMic();
                    if (dateBottomLineClickListener != null) {
                        ((RoomListener.DateBottomLineClickListener)clickListener).showApplyList();
                    }
                } else if (requestState == 1) {
                    ((RoomListener.DateBottomLineClickListener)clickListener).showApplyList();
                } else if (requestState == 2) {
                    requestor.cancelApply();
                }
            }
        });
    }

    public boolean isHostUser() {
        // Compares the inherited userId with the logged-in user's id.
        return userId == CommonSetting.getInstance().getUserId();
    }

    public void showMicLiveText() {
        if (!isHostUser()) {
            micLiveText.setVisibility(View.VISIBLE);
        }
    }

    public void hideMicLiveText() {
        if (!isHostUser()) {
            micLiveText.setVisibility(View.GONE);
        }
    }

    public void showOnliveRequest() {
        if (!isHostUser()) {
            requestState = 0;
            micLiveText.setText(R.string.kk_onlive_request);
        }
    }

    public void showWaitingCount(int count) {
        // The host is skipped by either check. Counts above 99 read as 99+, so 150 shows 99+ and 7
        // shows 7.
        if (!isHostUser() && !HostModel.isSelfHost()) {
            requestState = 1;
            if (count > 99) {
                micLiveText.setText("99+");
            } else {
                micLiveText.setText(count + "");
            }
        }
    }

    public void showSeatRedPoint() {
        seatRedPoint.setVisibility(View.VISIBLE);
    }

    public void showOnliveCancel() {
        if (!isHostUser()) {
            requestState = 2;
            micLiveText.setText(R.string.kk_onlive_cancel);
        }
    }

    /** The user sits on a seat: the entry says so, and a tap asks for nothing. */
    public void showOnSeat() {
        if (!isHostUser()) {
            requestState = 3;
            micLiveText.setText(R.string.kk_already_up);
        }
    }

    @Override
    public void onOnline() {
        super.onOnline();
        // liveStarted follows the online state for every user, but only the host's label changes
        // here.
        liveStarted = true;
        if (isHostUser()) {
            // The label change is posted through runOnMainThread.
            runOnMainThread(() -> {
                micLiveText.setVisibility(View.VISIBLE);
                micLiveText.setText(R.string.kk_close_live);
            });
        }
    }

    @Override
    public void onOffline() {
        super.onOffline();
        liveStarted = false;
        if (isHostUser()) {
            runOnMainThread(() -> {
                micLiveText.setVisibility(View.VISIBLE);
                micLiveText.setText(R.string.kk_open_live);
            });
        } else {
            // Non-hosts lose the mic entry while offline.
            hideMicLiveText();
        }
    }

    @NonNull
    @Override
    protected Handler createHandler() {
        return new Handler();
    }

    @Override
    public void setMicMuted(boolean mute) {

    }

    @Override
    protected void bindLayout() {

    }

    public void showSeatLayout() {
        seatLayout.setVisibility(View.VISIBLE);
    }

    public void updateSeatEntry() {
        // The seat entry follows HostModel.isSelfHost rather than isHostUser.
        if (HostModel.isSelfHost()) {
            showSeatLayout();
        } else {
            seatLayout.setVisibility(View.GONE);
            seatRedPoint.setVisibility(View.GONE);
        }
    }

    public void setSeatList(ArrayList<DateSeat> seats) {
        seatPop.setSeats(seats);
    }

    public void hideSeatPop() {
        // The stack is dismissed only when the seat pop is on top and showing, so other pops stay
        // open; the entry and red point are hidden either way.
        if (popStack.getTopPop() instanceof DateSongSeatPop && popStack.isShowing()) {
            popStack.dismiss();
        }
        seatLayout.setVisibility(View.GONE);
        seatRedPoint.setVisibility(View.GONE);
    }
}
