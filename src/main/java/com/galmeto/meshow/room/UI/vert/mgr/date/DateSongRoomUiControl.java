/*
 * Drives the date-song room's seat area. The area has a host seat, a grid of eight guest slots,
 * the host's remote video or local camera preview, and three bottom pops for play rules, mic apply
 * and seat switch. All three pops share one RoomPoper. Seat data comes in through the
 * ISongDataObserver callbacks. Most of them rebuild all eight slots through setSeats; volume
 * changes only start or stop one seat's wave. Taps on occupied seats go to IUICallBack, and taps
 * on empty seats send requests through DateSongMsgRequestor, gated by IUiControlListener.
 * updateHostLayout and resetLayout switch the area between 280dp and 252dp high, and each switch
 * reads the listener's top margin again.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongActorWindowControl;
import com.galmeto.meshow.room.poplayout.DateSongApplyPop;
import com.galmeto.meshow.room.poplayout.DateSongPlayRulePop;
import com.galmeto.meshow.room.poplayout.DateSongSeatSwitchPop;

import java.util.ArrayList;
import java.util.List;

/**
 * Showing one pop sets it as the popable of the shared RoomPoper, so it replaces whichever pop was
 * set before.
 */
public class DateSongRoomUiControl extends BaseMeshowVertManager implements DateSongModel.ISongDataObserver {
    public static final String TAG = DateSongRoomUiControl.class.getSimpleName();
    private Context mContext;

    private View dateArea;
    private View hostSeatRoot;
    private GridView guestGrid;
    private RelativeLayout hostVideoLayout;
    private RelativeLayout hostPreviewLayout;
    private DateGuestAdapter guestAdapter;
    private IUiControlListener uiListener;

    private SurfaceView previewVideoView;
    private SurfaceView hostVideoView;

    private View rootView;

    /**
     * Stays null until onRoomInfo runs. Until then, a play-rule pop built now gets user id 0, and
     * a non-host cannot long-press to switch seats.
     */
    private RoomInfo roomInfo;
    private RoomPoper roomPoper;
    private DateSongApplyPop applyPop;
    private DateSongMsgRequestor msgRequestor;
    /**
     * The latest apply list and position from onApplyListChanged. They are pushed into the apply
     * pop when it is shown, and at once if it already exists.
     */
    private ArrayList<DateSeat> seats;
    private int seatPosition;
    private String playRuleText;
    /**
     * The camera preview size. adjustPreviewMargin reads it, and does nothing while it is null.
     */
    private Camera.Size previewSize;
    private DateSongPlayRulePop playRulePop;
    private DateSongSeatSwitchPop seatSwitchPop;
    private IUICallBack callBack;

    /**
     * rootView must contain date_area, host_seat_root, grid_view, host_video_rl and
     * host_preview_video_rl. The DateSongActorWindowControl is built only for a non-null
     * actorLayout and no reference to it is kept.
     */
    public DateSongRoomUiControl(Context context, View rootView, View actorLayout,
                                 IUiControlListener uiListener,
                                 DateSongMsgRequestor msgRequestor) {
        super();
        this.rootView = rootView;
        this.roomPoper = new RoomPoper(this.rootView);
        this.uiListener = uiListener;
        mContext = context;
        this.msgRequestor = msgRequestor;
        if (actorLayout != null) {
            new DateSongActorWindowControl(rootView);
        }
        dateArea = rootView.findViewById(R.id.date_area);
        hostSeatRoot = rootView.findViewById(R.id.host_seat_root);
        // Starts at the 252dp height used while no host video is shown. uiListener must already be
        // assigned, because setDateAreaSize reads its top margin.
        setDateAreaSize(Global.screenWidth, Util.dip2px(252f));
        guestGrid = (GridView) rootView.findViewById(R.id.grid_view);
        // Must come after hostSeatRoot is looked up, because the adapter's HostHolder wraps that
        // view in its constructor.
        guestAdapter = new DateGuestAdapter(context, guestGrid);
        guestGrid.setAdapter(guestAdapter);
        // setSeats(null) fills eight placeholder slots, and bindHostSeat(null) binds a host
        // placeholder, so waiting seats show before any data arrives.
        guestAdapter.setSeats(null);// 初始化，之后有数据过来再更新
        guestAdapter.bindHostSeat(null);
        hostVideoLayout = (RelativeLayout) rootView.findViewById(R.id.host_video_rl);
        hostPreviewLayout = (RelativeLayout) rootView.findViewById(R.id.host_preview_video_rl);

    }

    public void onIdle() {
    }

    /**
     * When HostModel.isSelfHost() is true the local preview is shown and the remote host video is hidden
     * and emptied; otherwise the remote video is shown. The host seat turns INVISIBLE rather than
     * GONE, so its space is kept.
     */
    public void updateHostLayout() {
        if (HostModel.isSelfHost()) {
            hostVideoLayout.setVisibility(View.GONE);
            // Empties the remote host layout when the local user is host. A later setHostVideo
            // then starts from an empty layout.
            if (hostVideoLayout.getChildCount() > 0)
                hostVideoLayout.removeAllViews();
            hostPreviewLayout.setVisibility(View.VISIBLE);
        } else {
            hostVideoLayout.setVisibility(View.VISIBLE);
            hostPreviewLayout.setVisibility(View.GONE);
        }
        // Grows the date area to 280dp to make room for the video; resetLayout brings it back to
        // 252dp.
        setDateAreaSize(Global.screenWidth, Util.dip2px(280f));
        if (hostSeatRoot != null)
            hostSeatRoot.setVisibility(View.INVISIBLE);
    }

    /**
     * Undoes updateHostLayout. It hides both video layouts but does not remove their child
     * surfaces, restores the 252dp height and shows the host seat again.
     */
    public void resetLayout() {
        hostVideoLayout.setVisibility(View.GONE);
        hostPreviewLayout.setVisibility(View.GONE);
        setDateAreaSize(Global.screenWidth, Util.dip2px(252f));
        if (hostSeatRoot != null)
            hostSeatRoot.setVisibility(View.VISIBLE);
    }

    protected void setDateAreaSize(int w, int h) {
        // dateArea must have MarginLayoutParams, or this cast throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dateArea.getLayoutParams();
        lp.width = w;
        lp.height = h;
        lp.topMargin = uiListener.getTopMargin();
        dateArea.setLayoutParams(lp);
    }

    /**
     * Can arrive before or after setPreviewVideo. Both call adjustPreviewMargin, so whichever
     * comes last applies the margins.
     */
    public void setPreviewSize(Camera.Size size) {
        previewSize = size;
        adjustPreviewMargin();
    }

    public void setUICallBack(IUICallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Crops the preview to a 108dp-high window. The surface is taken as 192dp wide with the
     * camera's aspect kept (long side over short side), and the extra height is split into equal
     * negative top and bottom margins. Example with 1dp = 1px and a 640x480 preview: hh 640, ww2
     * 480, 192*640/480 = 256, margin = (256-108)/2 = 74, so both margins become -74.
     */
    private void adjustPreviewMargin() {
        if (previewSize == null || previewVideoView == null)
            return;
        int usedHeight = Util.dip2px(108f);
        int ww = Util.dip2px(192f);
        int hh;// 长边
        int ww2; // 短边
        // Takes the longer camera side as the height, so the result is the same whether the size
        // is reported landscape or portrait.
        if (previewSize.height < previewSize.width) {
            hh = previewSize.width;
            ww2 = previewSize.height;
        } else {
            hh = previewSize.height;
            ww2 = previewSize.width;
        }
        // Integer division truncates. If the scaled height is under 108dp, margin is negative and
        // the layout margins become positive.
        int margin = (ww * hh / ww2 - usedHeight) / 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewVideoView.getLayoutParams();
        lp.topMargin = -margin;
        lp.bottomMargin = -margin;
        previewVideoView.setLayoutParams(lp);
    }

    /**
     * Returns early if this surface is already attached. Otherwise any earlier child is removed
     * first, so the layout holds at most one preview.
     */
    public void setPreviewVideo(long userId, SurfaceView view) {
        if (hostPreviewLayout.indexOfChild(view) >= 0)
            return;

        if (hostPreviewLayout.getChildCount() > 0) {
            hostPreviewLayout.removeAllViews();
            previewVideoView = null;
        }

        previewVideoView = view;
        previewVideoView.setKeepScreenOn(true);
        // Tagging the surface with the host seat makes a tap on the preview behave like a tap on
        // the host avatar.
        previewVideoView.setTag(R.id.data_id, HostModel.getHost());
        previewVideoView.setOnClickListener(guestAdapter.avatarClickListener);

        // A failed addView is only logged. The margin is still adjusted afterwards.
        try {
            hostPreviewLayout.addView(previewVideoView);
        } catch (Exception ex) {
            Log.error(DateSongRoomUiControl.TAG, ex.toString());
        }
        adjustPreviewMargin();
    }

    /**
     * Unlike setPreviewVideo there is no same-view check. The layout is always emptied and the
     * given surface added again.
     */
    public void setHostVideo(long userId, SurfaceView view) {
        hostVideoView = view;
        hostVideoView.setKeepScreenOn(true);
        hostVideoView.setKeepScreenOn(true);
        // The host seat is read once, here. onHostChanged rebinds only the seat view and does not
        // update this tag.
        hostVideoView.setTag(R.id.data_id, HostModel.getHost());

        hostVideoView.setOnClickListener(guestAdapter.avatarClickListener);

        if (hostVideoLayout.getChildCount() > 0)
            hostVideoLayout.removeAllViews();

        hostVideoLayout.addView(hostVideoView);
    }

    /**
     * The pop is built once and reused, and its close callback dismisses the shared RoomPoper. The
     * room user id is captured when the pop is built, so it is 0 if roomInfo had not arrived yet.
     */
    public void showPlayRulePop() {
        if (playRulePop == null) {
            playRulePop = new DateSongPlayRulePop(mContext, roomInfo == null ? 0L : roomInfo.getUserId(), new Callback0() {
                @Override
                public void invoke() {
                    roomPoper.dismiss();
                }
            }, msgRequestor);
        }
        // Returns if the play-rule pop is already the visible popable. Otherwise it replaces the
        // current pop and gets the latest playRuleText before being shown.
        if (roomPoper != null && roomPoper.getRoomPopable() instanceof DateSongPlayRulePop && roomPoper.isShowing()) {
            return;
        }
        roomPoper.setRoomPopable(playRulePop);
        roomPoper.setAnimStyle(1);
        roomPoper.setSoftInputMode(16);
        playRulePop.setPlayRuleText(playRuleText);
        roomPoper.show(Gravity.BOTTOM);
    }

    /**
     * Stored so showPlayRulePop can pass it to a pop built later; a pop that already exists is
     * updated at once.
     */
    public void setPlayRuleText(String s){
        playRuleText = s;
        if (playRulePop != null) {
            playRulePop.setPlayRuleText(playRuleText);
        }
    }

    public void onPlayRuleDismiss() {
        hidePlayRulePop();
    }

    /**
     * Shows nothing for a stealth user, for the current host, for the room's own user (roomInfo's
     * user id equals the logged-in id), or while the apply pop is already showing. The pop is
     * built once, and its confirm action sends applyMic.
     */
    public void showApplyPop() {
        if (MeshowSetting.getInstance().isStealth()) {
            return;
        }
        if (HostModel.isSelfHost()) {
            return;
        }
        if (roomInfo != null && roomInfo.getUserId() == CommonSetting.getInstance().getUserId())
            return;
        if (roomPoper == null)
            return;
        if (applyPop == null) {
            applyPop = new DateSongApplyPop(mContext, () -> {
                if (msgRequestor != null)
                    msgRequestor.applyMic();
            });
        }
        if (roomPoper.getRoomPopable() instanceof DateSongApplyPop && roomPoper.isShowing()) {
            return;
        }
        roomPoper.setRoomPopable(applyPop);
        roomPoper.setAnimStyle(2);
        applyPop.setApplyList(seats, seatPosition);
        roomPoper.show(Gravity.BOTTOM);
    }

    /**
     * Dismisses only when the apply pop is the one showing, so another pop in the shared RoomPoper
     * is left alone.
     */
    public void hideApplyPop() {
        if (roomPoper != null && roomPoper.getRoomPopable() instanceof DateSongApplyPop && roomPoper.isShowing()) {
            roomPoper.dismiss();
        }
    }

    /**
     * The pop is built once. onSwitch sends switchSeat with both user ids as 0L and the from/to
     * indexes the pop reports, then closes the pop. The pressed seat is set on the pop before each
     * show.
     */
    public void showSeatSwitchPop(DateSeat seat) {
        if (seatSwitchPop == null) {
            seatSwitchPop = new DateSongSeatSwitchPop(mContext, new DateSongSeatSwitchPop.IDateSongSeatSwitchPopListener() {
                @Override
                public void onSwitch(int from, int to) {
                    if (msgRequestor != null) {
                        msgRequestor.switchSeat(0L, 0L, from, to);
                        hideSeatSwitchPop();
                    }
                }

                @Override
                public void onDismiss() {
                    hideSeatSwitchPop();
                }
            });
        }
        if (roomPoper != null && roomPoper.getRoomPopable() instanceof DateSongSeatSwitchPop && roomPoper.isShowing()) {
            return;
        }
        roomPoper.setRoomPopable(seatSwitchPop);
        roomPoper.setAnimStyle(2);
        seatSwitchPop.setSeat(seat);
        roomPoper.show(Gravity.BOTTOM);
    }

    /**
     * Unlike hideApplyPop this does not check isShowing. It dismisses whenever the seat-switch pop
     * is the current popable.
     */
    public void hideSeatSwitchPop() {
        if (seatSwitchPop != null && roomPoper != null && roomPoper.getRoomPopable() instanceof DateSongSeatSwitchPop) {
            roomPoper.dismiss();
        }
    }

    /**
     * Same rule as hideSeatSwitchPop: it dismisses whenever the play-rule pop is the current
     * popable, shown or not.
     */
    public void hidePlayRulePop() {
        if (playRulePop != null && roomPoper != null && roomPoper.getRoomPopable() instanceof DateSongPlayRulePop) {
            roomPoper.dismiss();
        }
    }

    /** Draws the seats again, e.g. after the user's role or a seated user's profile changed. */
    public void refresh() {
        guestAdapter.notifyDataSetChanged();
        // The host seat lives outside the grid, so notifyDataSetChanged does not redraw it and it
        // is bound separately.
        guestAdapter.bindHostSeat(HostModel.getHost());
    }

    @Override
    public void onRoomInfo(RoomInfo roomInfo) {
        // Only stored. showPlayRulePop, showApplyPop and the seat long-press read it later.
        this.roomInfo = roomInfo;
    }

    @Override
    public void onSeatsChanged(List<DateSeat> seats) {
        // Every seat-list event rebuilds all eight slots from the full list rather than patching
        // one slot.
        guestAdapter.setSeats(seats);
    }

    @Override
    public void onSeatTaken(List<DateSeat> seats, int userId, DateSeat seat) {
        // Does the same full rebuild as onSeatsChanged.
        guestAdapter.setSeats(seats);
    }

    @Override
    public void onSeatLeft(List<DateSeat> seats) {
        guestAdapter.setSeats(seats);
    }

    @Override
    public void destroy() {
        // The adapter's wave release is posted through runOnMainThread after the base manager is
        // destroyed.
        super.destroy();
        if (guestAdapter != null) {
            guestAdapter.refreshAllHolders();
        }
    }

    @Override
    public void onHostChanged() {
        // Rebinds only the host seat view. The video layouts are switched separately by
        // updateHostLayout.
        guestAdapter.bindHostSeat(HostModel.getHost());
    }

    @Override
    public void onSeatVolumeChanged(DateSeat seat) {
        // Changes only that seat's wave animation, avoiding a full grid rebind on each volume
        // update.
        guestAdapter.bindSeat(seat);
    }

    @Override
    public void onSeatBalanceChanged(List<DateSeat> seats, int balance, DateSeat nextSeat) {
        guestAdapter.setSeats(seats);
    }

    @Override
    public void onApplyListChanged(List<DateSeat> seats, int position) {
        // The caller must pass an ArrayList; any other List type makes this cast throw
        // ClassCastException.
        this.seats = (ArrayList<DateSeat>) seats;
        this.seatPosition = position;
        // A pop not yet built gets these values when showApplyPop first shows it.
        if (applyPop != null)
            applyPop.setApplyList(this.seats, this.seatPosition);
    }

    @Override
    public void onSeatsCleared(List<DateSeat> seats) {
        guestAdapter.setSeats(seats);
    }

    /**
     * Backs the eight-slot guest grid and also owns the holder of the separate host seat. seatList
     * holds one DateSeat per slot, with placeholder seats for empty ones.
     */
    private class DateGuestAdapter extends BaseAdapter {

        private List<DateSeat> seatList;
        private GridView gridView;
        private LayoutInflater inflater;
        private HostHolder hostHolder;

        /**
         * Opens the seat-switch pop only for the host or the room's own user, and only on a seat
         * whose user id is above 0. Returning false in the other cases leaves the long press
         * unhandled.
         */
        private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DateSeat seat = (DateSeat) v.getTag(R.id.data_id);
                boolean isHost = HostModel.isSelfHost();
                // Until roomInfo is set, a non-host cannot switch seats.
                boolean disableSwitch = !isHost && (roomInfo == null || roomInfo.getUserId() != MeshowSetting.getInstance().getUserId());
                if (seat == null || disableSwitch || seat.getUserId() <= 0)
                    return false;
                showSeatSwitchPop(seat);
                return true;
            }
        };

        /**
         * An occupied seat opens that user through IUICallBack, if one is set. An empty seat does
         * nothing while interaction is locked. Otherwise it requests the apply list, then shows
         * the apply pop only when canApply() returns false.
         */
        private View.OnClickListener seatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag(R.id.data_id);
                if (obj == null)
                    return;

                DateSeat seat = (DateSeat) obj;
                if (!seat.isEmpty()) {// 正在使用中的槽位
                    if (callBack != null) {
                        callBack.onUserClick(seat.getUserId());
                    }
                    return;
                }

                if (uiListener.isInteractionLocked())
                    return;

                // 点击空槽位
                msgRequestor.requestApplyList();
                if (!uiListener.canApply())
                    showApplyPop();
            }
        };

        /**
         * Set on the host avatar and on both host video surfaces. An empty host seat sends
         * applyHost unless interaction is locked. An occupied one opens the user and sends the
         * avatar-click statistics event, both only when callBack is set.
         */
        protected View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag(R.id.data_id);
                if (obj == null)
                    return;
                DateSeat seat = (DateSeat) obj;
                if (seat.isEmpty()) {
                    if (uiListener.isInteractionLocked())
                        return;
                    msgRequestor.applyHost();
                } else {
                    if (callBack != null) {
                        callBack.onUserClick(seat.getUserId());
                        // 统计点击头像
                        MeshowUtilActionEvent.sendValueEvent("300", "30068", new String[]{String.valueOf(seat.getUserId())});
                    }
                }
            }
        };

        public DateGuestAdapter(Context context, GridView gridView) {
            this.inflater = LayoutInflater.from(context);
            this.gridView = gridView;
            // The host holder is built here, so the host avatar's click listener is in place
            // before any seat data arrives.
            hostHolder = new HostHolder(hostSeatRoot);
        }

        /**
         * The host seat is found through its holder. A guest is found by grid child index seatIndex, so
         * this relies on all 8 children being laid out in seat order.
         */
        private ViewHolder findSeatView(DateSeat seat) {
            if (seat == null)
                return null;

            View v = null;
            // Seats marked as host seats resolve to the host view. Guests resolve to grid
            // children, and an index at or past getCount() yields null.
            if (seat.isHostSeat())
                v = hostHolder.getHostView();
            else if (seat.seatIndex < getCount())
                v = gridView.getChildAt(seat.seatIndex);

            ViewHolder holder = null;
            if (v != null && v.getTag() != null)
                holder = (ViewHolder) v.getTag();
            return holder;
        }

        /**
         * New rows are inflated, sized to a quarter of the screen width by 80dp, and carry their
         * ViewHolder as tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DateSeat seat = seatList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.kk_date_song_grid_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.adjustItemSize();// 修正尺寸
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binds only when position equals the parent's current child count, meaning the view
            // is the next child to be added. Example: with 3 children laid out, a call for
            // position 3 binds and a call for position 0 returns the view unbound.
            if (parent.getChildCount() == position) {
                holder.bind(seat);
            }
            return convertView;
        }

        /**
         * Always rebuilds exactly 8 slots, indexes 0..7. Null or empty input leaves all 8 empty.
         * Incoming seats replace slots by seatIndex, a later duplicate seatIndex wins, and seatIndex of 8 or more is
         * dropped. A negative seatIndex throws IndexOutOfBoundsException.
         */
        public void setSeats(List<DateSeat> seats) {
            if (seatList == null) {
                seatList = new ArrayList<DateSeat>();
            }
            else
                seatList.clear();

            // 填充空槽位
            for (int i = 0; i < 8; i++) {
                DateSeat seat = new DateSeat();
                seat.seatIndex = i;
                seat.seatType = 0;
                seat.clear();
                seatList.add(seat);
            }

            if (seats != null && seats.size() > 0) {
                for (DateSeat seat : seats) {
                    if (seat != null) {
                        if (seat.seatIndex < 8)
                            seatList.set(seat.seatIndex, seat);
                    }
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Null is accepted; HostHolder.bind puts an empty host placeholder in its place.
         */
        public void bindHostSeat(DateSeat seat) {
            hostHolder.bind(seat);
        }

        /**
         * Does nothing if the seat's view is not found, such as a guest whose grid child is not
         * laid out yet. The wave runs only while the seat is speaking and its mic is not closed,
         * the same rule bind uses.
         */
        public void bindSeat(DateSeat seat) {
            ViewHolder holder = findSeatView(seat);
            if (holder != null) {
                if (seat.isSpeaking() && !seat.isMicClosed()) {
                    holder.waveView.startWave();
                    holder.waveView.setCicleGender(seat.getSex());
                } else {
                    holder.waveView.stopWave();
                }
            }
        }

        /**
         * Runs through the base manager's runOnMainThread after super.destroy.
         */
        public void refreshAllHolders() {
            // Loops over getCount() slots and releases the wave of each one whose view can be
            // found.
            DateSongRoomUiControl.this.runOnMainThread(() -> {
                for (int i = 0; i < getCount(); i++) {
                    ViewHolder holder = findSeatView(getItem(i));
                    if (holder != null) {
                        holder.waveView.release();
                    }
                }
            });
        }

        @Override
        public int getCount() {
            // 0 only before the first setSeats; the constructor's setSeats(null) makes it 8.
            return seatList == null ? 0 : seatList.size();
        }

        @Override
        public DateSeat getItem(int position) {
            return seatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared by the grid items and the host seat. The constructor stores the holder as the
         * item view's tag, and getView and findSeatView read it back from there.
         */
        class ViewHolder {
            View itemView;
            CircleImageView avatar;
            TextView nameView;
            ImageView flyIcon;
            View micCloseView;
            DateWave waveView;

            public ViewHolder(View view) {
                itemView = view;
                avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
                avatar.setBorderWidth(0);
                nameView = (TextView) itemView.findViewById(R.id.guest_name);
                ImageView emojiView = (ImageView) itemView.findViewById(R.id.emoji_view);
                micCloseView = itemView.findViewById(R.id.mic_close);
                waveView = (DateWave) itemView.findViewById(R.id.wave_view);
                waveView.setSize(Util.dip2px(50f));
                waveView.setTopGap(Util.dip2px(10f));
                flyIcon = (ImageView) itemView.findViewById(R.id.avater_fly_icon);
                nameView.setTextSize(10);
                nameView.setVisibility(View.VISIBLE);
                itemView.setTag(this);
            }

            public void adjustItemSize() {
                // Expects the inflated view to already have layout params, which inflating with a
                // parent and attachToRoot false provides.
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.width = Global.screenWidth / 4;
                lp.height = Util.dip2px(80f);
                itemView.setLayoutParams(lp);
            }

            /**
             * Hides the mic-closed mark and stops the wave. bind calls it whenever a seat is drawn
             * as empty.
             */
            public void resetVoice() {
                if (itemView == null)
                    return;
                micCloseView.setVisibility(View.GONE);
                waveView.stopWave();
            }

            public void bind(DateSeat seat) {
                if (seat != null) {
                    // Seat 7 always gets the highlighted border and fly icon, empty or not, and
                    // the seatIndex < 7 checks below leave its border untouched.
                    if (seat.seatIndex == 7) {
                        avatar.setBorderColor(ContextCompat.getColor(mContext, R.color.kk_ffcf26));
                        avatar.setBorderWidth(Util.dip2px(1f));
                        flyIcon.setBackgroundResource(R.drawable.kk_date_song_seat_guests_icon);
                        flyIcon.setVisibility(View.VISIBLE);
                    } else {
                        flyIcon.setVisibility(View.GONE);
                    }
                    // Empty seats get the default mic-position image and the waiting-for-mic text
                    // in the dimmer color.
                    if (seat.isEmpty()) {
                        resetVoice();
                        Glide.with(mContext)
                                .load(Integer.valueOf(R.drawable.kk_song_room_micposition_nor))
                                .into(avatar);
                        if (seat.seatIndex < 7)
                            avatar.setBorderWidth(Util.dip2px(0f));

                        nameView.setTextColor(ContextCompat.getColor(mContext, R.color.kk_80fefefe));
                        nameView.setText(R.string.kk_wait_in_mic);
                    } else {
                        nameView.setTextColor(ContextCompat.getColor(mContext, R.color.kk_ededed));
                        // The mic-closed mark appears only when isMicClosed() is true and micClosedByManager is false.
                        if (seat.isMicClosed() && !seat.micClosedByManager)// 自己禁麦
                            micCloseView.setVisibility(View.VISIBLE);
                        else
                            micCloseView.setVisibility(View.GONE);

                        // The nickname is shortened by Util.cutString with a limit of 4.
                        nameView.setText(Util.cutString(seat.getNickName(), 4));
                        GlideUtil.loadAvatar(mContext, seat.getSex(), Util.dip2px(60F),
                                seat.getPortraitUrl(), avatar);
                        avatar.setBorderWidth(Util.dip2px(1f));
                        // Guests in slots 0..6 get their border color from sex: 0 gives kk_ff7393,
                        // any other value gives kk_29b4ff.
                        if (seat.seatIndex < 7) {
                            if (seat.getSex() == 0)
                                avatar.setBorderColor(ContextCompat.getColor(mContext, R.color.kk_ff7393));
                            else
                                avatar.setBorderColor(ContextCompat.getColor(mContext, R.color.kk_29b4ff));
                        }
                        if (seat.isSpeaking() && !seat.isMicClosed()) {// 自己说话
                            waveView.startWave();
                            waveView.setCicleGender(seat.getSex());
                        } else {
                            waveView.stopWave();
                        }
                    }
                    // Re-tagged on each bind, because recycled views would otherwise keep the
                    // previous seat and the click listeners read this tag.
                    avatar.setTag(R.id.data_id, seat);
                    // The host seat keeps the avatarClickListener set in HostHolder. Only guest
                    // slots get the seat click and long-press listeners.
                    if (!seat.isHostSeat()) {
                        avatar.setOnClickListener(seatClickListener);
                        avatar.setOnLongClickListener(longClickListener);
                    }
                } else {
                    // A null seat is drawn the same way as an empty one, but the avatar's previous
                    // tag and listeners are left in place.
                    flyIcon.setVisibility(View.GONE);
                    resetVoice();
                    Glide.with(mContext).load(Integer.valueOf(R.drawable.kk_song_room_micposition_nor)).into(avatar);
                    avatar.setBorderWidth(Util.dip2px(0f));
                    nameView.setTextColor(ContextCompat.getColor(mContext, R.color.kk_80fefefe));
                    nameView.setText(R.string.kk_wait_in_mic);
                }
            }
        }

        /**
         * Wraps host_seat_root instead of an inflated grid item. It shows host_tv and hides the
         * name until a non-empty host seat is bound.
         */
        class HostHolder extends ViewHolder {

            private TextView hostTextView;

            public HostHolder(View view) {
                super(view);
                nameView.setTextSize(13);
                avatar.setOnClickListener(avatarClickListener);

                hostTextView = (TextView) view.findViewById(R.id.host_tv);
                hostTextView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
            }

            @Override
            public void bind(DateSeat seat) {
                // A null host seat becomes a placeholder with seatType = 2, so super.bind never sees
                // null and the avatar tag is never null.
                if (seat == null) {
                    seat = new DateSeat();
                    seat.seatType = 2;
                    seat.clear();
                }
                super.bind(seat);

                avatar.setTag(R.id.data_id, seat);
                // Name visibility is decided here, because the HostHolder constructor hides the
                // name and super.bind never changes its visibility.
                if (seat.isEmpty())
                    nameView.setVisibility(View.GONE);
                else
                    nameView.setVisibility(View.VISIBLE);
            }

            @Override
            public void resetVoice() {
                super.resetVoice();
            }

            /**
             * findSeatView uses this view to reach the host seat's holder through the view's tag.
             */
            public View getHostView() {
                return itemView;
            }
        }
    }

    /**
     * Receives the user id of an occupied guest seat or of the host when it is tapped.
     */
    public interface IUICallBack {
        void onUserClick(long id);
    }

    /**
     * getTopMargin feeds setDateAreaSize, and isInteractionLocked blocks actions on empty seats.
     * canApply decides whether tapping an empty guest seat shows the apply pop; the pop opens only
     * when it returns false.
     */
    public interface IUiControlListener {
        int getTopMargin();

        boolean isInteractionLocked();

        boolean canApply();
    }
}
