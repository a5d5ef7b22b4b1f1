/*
 * Runs the vertical date-song room screen on top of BaseMeshowVertFragment: it builds the room's
 * managers (seat model and seat UI through DateSongRoomManager, bottom bar, right menu, gifts,
 * ranks, top line) and keeps them in step with socket events. Socket callbacks in
 * DateSongSocketListener write the host seat, seats and apply list into roomManager's model on the
 * handler. They then run initLoadingDialog to size the video area, createBoxOpenListener to choose
 * who pushes a stream, and resetChatView to show host, guest, waiting or audience controls. Mic
 * mode and the touch manager's slide switch are shared state: scheduleTopLineRefresh turns mic
 * mode on and sliding off, and notifyActionExit reverses both. msgRequestor must exist before
 * roomManager and the bottom bar are built, because both are handed it.
 */
package com.galmeto.meshow.room.UI.vert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomGiftRecordingParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.DateSongSetHostActivity;
import com.galmeto.meshow.room.GuideListener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.BottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.CateBottomMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongBottomLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongRoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateSongTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.NameCardPopManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowRoomInfoView;
import com.galmeto.meshow.room.chat.BaseMessageGift;
import com.galmeto.meshow.room.chat.MessageSendGift;
import com.galmeto.meshow.room.newbietask.GiftSwitchGuideManager;
import com.galmeto.meshow.room.poplayout.DateEmojiPop;
import com.galmeto.meshow.room.poplayout.DateSongEmojiPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.DateSongSocketListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The type argument is the config manager type; createConfigManager hands back one cached
 * MeshowConfigManager for the life of the fragment.
 */
public class DateSongVertFragment extends BaseMeshowVertFragment<BaseMeshowVertConfigManager> {

    /**
     * Sends seat, mic and video requests for this room and reports results through
     * msgRequestorCallback; built first in initViews and shared with roomManager and
     * bottomLineManager2.
     */
    private DateSongMsgRequestor msgRequestor;
    /**
     * Holds the date model (host seat, seats, apply list) and the seat UI; it is null until
     * initViews runs, which is why listener callbacks check it before use.
     */
    protected DateSongRoomManager roomManager;
    /**
     * Kept with its date-specific type so mic icons, host, guest and audience menus and the
     * waiting count can be driven directly; assigned in createBottomLineManager.
     */
    protected DateSongBottomLineManager bottomLineManager2;
    /**
     * Cached so that repeated createConfigManager calls return the same instance instead of
     * building a new MeshowConfigManager.
     */
    protected BaseMeshowVertConfigManager configManager2;
    /**
     * Replaced by a fresh listener each time getRoomMessageListener is called.
     */
    private DateSongSocketListener socketListener;
    /**
     * Receives the outcome of requests sent through msgRequestor: numeric result codes become
     * toasts, and user updates redraw the seat UI.
     */
    private DateSongMsgRequestor.IMsgRequestorCallback msgRequestorCallback = new DateSongMsgRequestor.IMsgRequestorCallback() {

        @Override
        public boolean isRoomExiting() {
            // Once the fragment is no longer alive this reports true, so the requestor can tell
            // that the room is being left.
            return !DateSongVertFragment.this.isFragmentAlive();
        }

        @Override
        public void onResult(long result) {
            // 1000 and 1009 show nothing; every other code from 1001 to 1017 shows its own toast;
            // 1018 and anything above it are silent, and so is any code below 1000, since it
            // matches no branch.
            if (result == 1000) {
            } else if (result == 1001) {
                Util.showToast(R.string.kk_only_room_own_can_start_live);
            } else if (result == 1002) {
                Util.showToast(R.string.kk_only_room_own_can_stop_live);
            } else if (result == 1003) {
                Util.showToast(R.string.kk_room_exist_compere);
            } else if (result == 1004) {
                Util.showToast(R.string.kk_room_only_anchor_host_seat_in);
            } else if (result == 1005) {
                Util.showToast(R.string.kk_only_actor_can_seat_compere);
            } else if (result == 1006) {
                Util.showToast(R.string.kk_no_rights);
            } else if (result == 1007) {
                Util.showToast(R.string.kk_already_down);
            } else if (result == 1008) {
                Util.showToast(R.string.kk_room_can_not_guest);
            } else if (result == 1009) {

            } else if (result == 1010) {
                Util.showToast(R.string.kk_user_not_in_apply);
            } else if (result == 1011) {
                Util.showToast(R.string.kk_compere_not_actor);
            } else if (result == 1012) {
                Util.showToast(R.string.kk_already_up);
            } else if (result == 1013) {
                Util.showToast(R.string.kk_ban_mic_in);
            } else if (result == 1014) {
                Util.showToast(R.string.kk_guest_not_exist);
            } else if (result == 1015) {
                Util.showToast(R.string.kk_compere_not_exist);
            } else if (result == 1016) {
                Util.showToast(R.string.kk_room_mic_full);
            } else if (result == 1017) {
                Util.showToast(R.string.kk_not_emotional_song_room);
            } else if (result > 1018) {

            } else if (result == 1018) {

            }
        }

        @Override
        public void onUserUpdate(String userId) {
            // The user id is not used; the whole seat UI is refreshed from the model.
            roomManager.getUiControl().refresh();
        }
    };
    /**
     * Lets roomManager call back into the fragment and the room activity for session, mode, room
     * id, exit and UI updates.
     */
    RoomListener.DateRoomListener roomListener = new RoomListener.DateRoomListener() {

        @Override
        public void onUserClick(long userId) {
            showUserInfo(userId);
        }

        @Override
        public void onExitMic() {
            notifyActionExit();
        }

        @Override
        public long getSessionId() {
            return getRoomActivity().getSessionId();
        }

        @Override
        public int getRoomMode() {
            return getRoomActivity().getRoomMode();
        }

        @Override
        public int getVideoTop() {
            return DateSongVertFragment.this.getVideoTop();
        }

        @Override
        public void refreshRoom() {
            getRoomActivity().refreshRoom();
        }

        @Override
        public void onApplyChanged() {
            // The bottom bar is created in createBottomLineManager and may not exist yet when
            // apply changes arrive.
            if (bottomLineManager2 != null) {
                showApplyState();
            }
        }

        @Override
        public void onRoomModeChanged() {
        }

        @Override
        public void onSeatChanged() {
            // Posted to the handler so the three steps run there in order: the video area is sized
            // first, then the stream push is set, then the controls are rebuilt for the user's
            // role.
            handler.post(() -> {
                        initLoadingDialog();
                        createBoxOpenListener();
                        resetChatView();
                    }
            );
        }


        @Override
        public boolean isRoomExiting() {
            return !DateSongVertFragment.this.isFragmentAlive();
        }

        @Override
        public void onMicOpen() {
            if (bottomLineManager2 != null) {
                bottomLineManager2.showMicOn();
            }
        }

        @Override
        public void onMicClose() {
            if (bottomLineManager2 != null) {
                bottomLineManager2.showMicOff();
            }
        }

        @Override
        public void onUserOffline(long id) {
            // Joins and leaves are only logged; the seat UI is not touched here.
            Log.debug("jdoe", "onUserOffline---" + id);
        }

        @Override
        public void onUserJoined(int id) {
            Log.debug("jdoe", "onUserJoined---" + id);
        }

        @Override
        public long getRoomId() {
            return DateSongVertFragment.this.getRoomId();
        }

        @Override
        public int getRoomSource() {
            return DateSongVertFragment.this.getRoomSource();
        }

        @Override
        public void exitRoom() {
            getRoomActivity().exitRoom();
        }
    };

    /**
     * Enters mic mode and disables sliding on touchManager; resetChatView calls this only for the
     * host or a seated guest.
     */
    private void scheduleTopLineRefresh() {
        KKCommonApplication.getInstance().startMicMode();
        touchManager.setSlideEnabled(false);
    }

    @Override
    protected BaseRightMenuManager createRightMenuManager() {
        // The "more" entry is hidden on this room's menu.
        CateBottomMenuManager cateBottomMenuManager = new CateBottomMenuManager(this, rootView, getRightMenus(), getAction(), popStack, progressDialog, getBaseRightMenuListener());
        cateBottomMenuManager.setShowMore(false);
        return cateBottomMenuManager;
    }

    @Override
    protected BaseMeshowVertConfigManager createConfigManager() {
        if (configManager2 == null) {
            configManager2 = new MeshowConfigManager(getRoomActivity(), getRootView());
        }
        return configManager2;
    }

    @Override
    protected void initViews() {
        // Built before super.initViews() and before roomManager, both of which rely on it being
        // set; createBottomLineManager also passes it to the bottom bar.
        msgRequestor = new DateSongMsgRequestor(getRoomActivity(), getAction(), getRoomId(), msgRequestorCallback);
        super.initViews();
        // Touch state is reset after base setup, before the room manager is created.
        touchManager.resetTouchState();
        roomManager = new DateSongRoomManager(getRoomActivity(), getAction(), getRootView(),
                getSurfaceView(), msgRequestor, roomListener);
        rightMenuManager.setMenus(getRightMenus());
        if (bannerWebManager != null) {
            bannerWebManager.setVisible(false);
        }
        // Runs last, once the room manager and menus exist.
        getAction().refreshRoom();
    }


    /**
     * Rebuilds the bottom bar for the current role. It first leaves mic mode and re-enters it only
     * for the host or a seated guest, so a waiting applicant or audience member ends with mic mode
     * off and sliding enabled. Roles are checked in order: host per HostModel, then a seat in the
     * model, then the apply list, else audience.
     */
    private void resetChatView() {
        bottomLineManager2.resetState();
        notifyActionExit();
        if (HostModel.isSelfHost()) {
            roomManager.setHostMode(true);
            if (bottomLineManager2 != null) {
                bottomLineManager2.updateSeatEntry();
                bottomLineManager2.setSeatList(createRedPacketListenerSeats());
                // Mic follows the host seat's isMicClosed flag: an open mic enables capture and
                // shows the mic-on icon, a closed one disables it and shows mic-off.
                if (!HostModel.getHost().isMicClosed()) {
                    roomManager.setMicEnabled(true);
                    bottomLineManager2.showMicOn();
                } else {
                    roomManager.setMicEnabled(false);
                    bottomLineManager2.showMicOff();
                }
            }
            scheduleTopLineRefresh();
            bottomLineManager2.showHostMenu();
            roomManager.getUiControl().refresh();
        } else if (roomManager.getModel().isOnSeat(CommonSetting.getInstance().getUserId())) {
            bottomLineManager2.hideHostMenu();
            roomManager.setOnSeat(true);
            if (bottomLineManager2 != null) {
                // Same mic rule as for the host, but read from the user's own seat in the model.
                if (!roomManager.getModel().getSeat(CommonSetting.getInstance().getUserId()).isMicClosed()) {
                    roomManager.setMicEnabled(true);
                    bottomLineManager2.showMicOn();
                } else {
                    roomManager.setMicEnabled(false);
                    bottomLineManager2.showMicOff();
                }
            }
            bottomLineManager2.showGuestMenu();
            roomManager.getUiControl().refresh();

            scheduleTopLineRefresh();
        } else if (roomManager.getModel().isInApplyList(CommonSetting.getInstance().getUserId())) {
            bottomLineManager2.hideHostMenu();
            roomManager.setOnSeat(false);
            // The shown count is the apply position plus one, so position 0 displays 1 and
            // position 2 displays 3.
            int seat = roomManager.getModel().getApplyPosition(CommonSetting.getInstance().getUserId());
            bottomLineManager2.showWaitingCount(seat + 1);
        } else {
            //观众
            bottomLineManager2.hideHostMenu();
            roomManager.getUiControl().refresh();
            roomManager.setOnSeat(false);
            bottomLineManager2.showAudienceMenu();
        }
        // Whatever the role, the menus and the mic entry are refreshed, and the right menus are
        // rebuilt because the host-only entries depend on HostModel.
        if (bottomLineManager2 != null) {
            bottomLineManager2.refreshMenus();
            showApplyState();
        }
        rightMenuManager.setMenus(getRightMenus());
    }

    /** The mic entry shows the seat state the model keeps: on a seat, waiting (it cancels) or neither (it asks). */
    private void showApplyState() {
        if (roomManager.getModel().isOnSeat(CommonSetting.getInstance().getUserId())) {
            bottomLineManager2.showOnSeat();
        } else if (roomManager.getModel().isSelfApplying()) {
            bottomLineManager2.showOnliveCancel();
        } else {
            bottomLineManager2.showOnliveRequest();
        }
    }

    /**
     * Sizes the video area by the host's video state: a host with videoState 1 gets a 280dp
     * surface and gift animations 108dp from the top, otherwise 252dp and 80dp. Both paths go
     * through onSurfaceViewChanged, which also resizes the chat.
     */
    private void initLoadingDialog() {
        if (HostModel.getHost() != null && HostModel.getHost().videoState == 1) {
            roomManager.getUiControl().updateHostLayout();
            roomManager.getGiftPlayControl().setTopMargin(Util.dip2px(108.0F));
            onSurfaceViewChanged(Global.screenWidth, Util.dip2px(280.0F));
        } else {
            onSurfaceViewChanged(Global.screenWidth, Util.dip2px(252.0F));
            roomManager.getGiftPlayControl().setTopMargin(Util.dip2px(80.0F));
            roomManager.getUiControl().resetLayout();
        }

    }

    /**
     * When this user is the host it pushes under its own user id, with video only when videoState
     * is 1; for everyone else 0 and false are passed.
     */
    private void createBoxOpenListener() {
        if (HostModel.isSelfHost()) {
            roomManager.updatePushStream(CommonSetting.getInstance().getUserId(), HostModel.getHost().videoState == 1);
        } else {
            roomManager.updatePushStream(0, false);
        }

    }

    /**
     * Joins the host seat, the seats and the apply list, in that order, into a new list for the
     * bottom bar; any null part is skipped, so with no data the list is empty, and duplicates are
     * not removed.
     */
    private ArrayList<DateSeat> createRedPacketListenerSeats() {
        ArrayList<DateSeat> seats = new ArrayList<>();
        if (HostModel.getHost() != null) {
            seats.add(HostModel.getHost());
        }
        if (roomManager.getModel().getSeats() != null) {
            seats.addAll(roomManager.getModel().getSeats());
        }
        if (roomManager.getModel().getApplyList() != null) {
            seats.addAll(roomManager.getModel().getApplyList());
        }
        return seats;
    }

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Wraps the base listener: wall-more and attention checks go to it unchanged, while the PK
        // click refreshes the PK rank for that user and sends a click event.
        final RoomMemMenuPop.MenuClickListener listener = super.getMenuClickListener();

        return new RoomMemMenuPop.MenuClickAndPKListener(listener) {
            @Override
            public void onWallMore(long id) {
                listener.onWallMore(id);
            }

            @Override
            public void onPkClick(long id) {
                refreshPkRankBattle(id);
                MeshowUtilActionEvent.sendClickEvent("303", "30316");
            }

            @Override
            public boolean interceptAttention() {
                return listener.interceptAttention();
            }
        };
    }

    @Override
    protected NameCardPopManager createNameCardPopManager() {
        return new NameCardPopManager(getRoomActivity(), null, getMenuClickListener(), attentionListener, roomInfo, popStack, false, true);
    }

    @Override
    protected RoomListener.RoomGiftListener createRoomGiftListener() {
        // Gives the gift panel access to the date model's observers and seats; before initViews
        // sets roomManager, observers are not added and getSeats returns null. Open, show, hide
        // and refresh do nothing here.
        return new RoomListener.BaseDateRoomGiftListener(super.createRoomGiftListener()) {

            @Override
            public void addDataObserver(BaseDateModel.IDataObserver observer) {
                if (roomManager != null && roomManager.getModel() != null) {
                    roomManager.getModel().addObserver(observer);
                }
            }

            @Override
            public void removeDataObserver(BaseDateModel.IDataObserver observer) {
                if (roomManager != null && roomManager.getModel() != null) {
                    roomManager.getModel().removeObserver(observer);
                }
            }

            @Override
            public List<DateSeat> getSeats() {
                if (roomManager != null && roomManager.getModel() != null) {
                    return roomManager.getModel().getSeats();
                }
                return null;
            }

            @Override
            public void onOpenChanged(boolean open) {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onRefresh() {

            }
        };
    }


    /**
     * BottomLine
     *
     * @return
     */
    @Override
    protected BottomLineManager createBottomLineManager() {
        // Wraps the base bottom-bar listener with the date-room actions; the more click goes back
        // to the base listener.
        RoomListener.DateBottomLineClickListener clickListener = new RoomListener.DateBottomLineClickListener(bottomLineClickListener) {

            @Override
            public void showApplyList() {
            }

            @Override
            public void onGoldTaskAutoUp(GetUserTaskListParser parser) {
                // The task list is dropped when no gold task manager exists.
                if (goldTaskManager != null) {
                    goldTaskManager.setTaskList(parser);
                }
            }

            @Override
            public void onMoreClick() {
                bottomLineClickListener.onMoreClick();
            }

            @Override
            public void onDateClick() {
                // The date button opens the seat apply popup from the seat UI.
                roomManager.getUiControl().showApplyPop();
            }

            @Override
            public void onEmojiClick() {
                // The pop is pushed and shown first, then filled with emoji data taken from
                // DownloadAndZipManager.
                DateEmojiPop emojiPop = new DateSongEmojiPop(getRoomActivity(), getAction());
                popStack.push(emojiPop);
                popStack.show(80);
                emojiPop.setEmojiData(DownloadAndZipManager.getInstance().getEmojiData());
            }

            @Override
            public void onAudioClick() {
                // the mic turns off or on (the button shows which), then the room hears its state
                roomManager.setMicEnabled(roomManager.isMicMuted());
                roomManager.sendAudioState();
            }

            @Override
            public boolean interceptClick() {
                // Clicks are swallowed once the fragment is no longer alive.
                return !DateSongVertFragment.this.isFragmentAlive();
            }

        };
        // Stored in the field so resetChatView, showApplyState and the listeners reach the
        // date-specific methods.
        bottomLineManager2 = new DateSongBottomLineManager(getRoomActivity(), rootView, clickListener, popStack, msgRequestor);
        return bottomLineManager2;
    }

    @Override
    public int getFragmentType() {
        return KKType.FragmentType.get(29);
    }

    @Override
    protected RoomListener.BaseRightMenuListener getBaseRightMenuListener() {
        // Chains onto the base right-menu listener; shouldIntercept returns true on every call.
        return new RoomListener.RightMenuChain(super.getBaseRightMenuListener()) {

            @Override
            public boolean onMysteryClick() {
                // The mystery option is refused with a toast while this user is applying or is the
                // host; returning true marks the click as handled, otherwise the base behaviour
                // runs.
                if (roomManager != null && (roomManager.getModel().isSelfApplying() || HostModel.isSelfHost())) {
                    Util.showToast(R.string.kk_date_no_mys);
                    return true;
                }
                return super.onMysteryClick();
            }

            @Override
            public boolean shouldIntercept() {
                return true;
            }
        };

    }


    @Override
    public int getVideoTop() {
        int top;
        // Room source 9 puts the video at the top of the screen; every other source starts it 71dp
        // down. This value feeds the top offset in onSurfaceViewChanged.
        if (getRoomSource() == 9) {
            top = 0;
        } else {
            top = Util.dip2px(71.0F);
        }
        return top;
    }

    @Override
    protected RoomRankManager createRoomRankManager() {
        // onOnlineMembers and onRankMembers later cast rankManager to DateRoomRankManager.
        return new DateSongRoomRankManager(rootView, getRoomActivity(), roomRankListener, createRoomAudienceListener(), null, this, popStack);
    }

    @NonNull
    @Override
    protected RunwayManager createRunwayManager() {
        return new RunwayManager(getRoomActivity(), rootView, getRoomId(), getRoomSource(), roomRankListener);
    }

    @Override
    public RoomMessageListener getRoomMessageListener() {
        // Wraps the base message listener. Almost every handler posts its model or UI work to the
        // handler, so the seat model is written from one thread.
        socketListener = new DateSongSocketListener(super.getRoomMessageListener()) {

            @Override
            public void onSendGift(RoomSendGiftParser sendGiftParser) {
                // The base handling runs first; the chat message and gift bookkeeping are added
                // after it.
                super.onSendGift(sendGiftParser);
                // Reports the gift id and cost of the user's own sends to the gift manager.
                BaseMessageGift.MyGiftSendLvCallbck callbck = (giftId, costPrice) ->
                        DateSongVertFragment.this.giftManager.onMyGiftSendLevel(giftId, costPrice);
                final MessageSendGift sendGiftMessage = new MessageSendGift(DateSongVertFragment.this.getRoomActivity(), callbck,
                        sendGiftParser.getSender(), sendGiftParser.getGiftId(), sendGiftParser.getGiftName(), sendGiftParser.getReceiver(),
                        sendGiftParser.getGiftCount(), sendGiftParser.getSendPrice(), sendGiftParser.getGiftDetail(), sendGiftParser.getPlayUrl(),
                        sendGiftParser.hitCount, sendGiftParser.hitTimes, sendGiftParser.hitId);
                sendGiftMessage.setChatClickListener(chatClickListener);
                handler.post(() -> {
                    DateSongVertFragment.this.giftManager.addSendGift(sendGiftMessage);
                    if (newbieTaskManager != null) {
                        newbieTaskManager.onGiftSent(sendGiftParser.getSender());
                    }
                    // The gift-switch guide appears only if the gift was hit at least 10 times,
                    // the guide flag is 0, room gift animation is on and the luxury code is 1, 2
                    // or 3; for example hitTimes 12 with code 2 shows it, hitTimes 9 never does.
                    if (sendGiftParser.hitTimes >= 10 &&
                            CommonSetting.getInstance().isShowGuideGift() == 0 &&
                            CommonSetting.getInstance().getRoomGiftAnim()
                            && (sendGiftParser.getLuxuryCode() == 1 || sendGiftParser.getLuxuryCode() == 2 || sendGiftParser.getLuxuryCode() == 3)
                    ) {
                        new GiftSwitchGuideManager(DateSongVertFragment.this.getRoomActivity()).show();
                    }

                });
            }

            @Override
            public void onSeatListChanged(ArrayList<DateSeat> list) {
                handler.post(() -> {
                    // Seat membership is read before and after the new list is stored, so the mic
                    // prompt appears only when the user gains a seat, not when already seated or
                    // when leaving.
                    boolean beforeInSeat = roomManager.getModel().getSeat(CommonSetting.getInstance().getUserId()) != null;
                    roomManager.getModel().setSeats(list);
                    boolean afterInSeat = roomManager.getModel().getSeat(CommonSetting.getInstance().getUserId()) != null;
                    if (HostModel.isSelfHost()) {
                        // After a seat change the host sets its stream URL again.
                        roomManager.setStreamUrl();
                    }
                    resetChatView();
                    if (!beforeInSeat && afterInSeat) {
                        KKDialog.Builder dialogBuilder = new KKDialog.Builder(getContext());
                        // The positive button sends mic state 1 for the user's own id through the
                        // requestor; the negative button only closes the dialog.
                        dialogBuilder
                                .setMessage(R.string.kk_in_seat_or_open_mic)
                                .setPositiveButton(R.string.kk_open_mic_on, dialog -> roomManager.getMsgRequestor().sendMicState(CommonSetting.getInstance().getUserId(), 1, 0))
                                .setNegativeButton(R.string.kk_close)
                                .create()
                                .show();
                    }
                });
            }


            @Override
            protected void onLogout() {
                // Login data is cleared before the room is checked again with true.
                MeshowSetting.getInstance().clearLogin();
                checkRoomAvailable(true);
            }

            @Override
            public void onOnlineMembers(List<RoomMember> members) {
                handler.post(() -> ((DateRoomRankManager) rankManager).setOnlineMembers(members));
            }

            @Override
            public void onPlaybackStateChanged(long isOpen) {
                // The long value is narrowed to int before it is applied as the volume; capture
                // below works the same way.
                handler.post(() -> roomManager.setPlaybackVolume((int) isOpen));
            }

            @Override
            public void onCaptureStateChanged(long isOpen) {
                handler.post(() -> roomManager.setCaptureVolume((int) isOpen));

            }

            @Override
            public void onApplyListChanged(ArrayList<DateSeat> list) {
                handler.post(() -> {
                    roomManager.getModel().setApplyList(list);
                    resetChatView();
                });
            }

            @Override
            public void onRankMembers(List<RoomMember> members) {
                handler.post(() -> ((DateRoomRankManager) rankManager).setRankMembers(members));
            }

            @Override
            public void onGiftRecording(RoomGiftRecordingParser recordingParser) {
                super.onGiftRecording(recordingParser);
                handler.post(() -> roomManager.onGiftRecording(recordingParser));
            }

            @Override
            public void onEmoji(long userId, int index, int result) {
                handler.post(() -> roomManager.onEmoji(userId, index, result));
            }

            @Override
            public void onRoomSeatInfo(DateSeat apply, ArrayList<DateSeat> sponsorList, ArrayList<DateSeat> waitList) {
                // refreshRoom is called on the calling thread, before the posted model update; the
                // model is then replaced in the order host, seats, apply list, and the same three
                // UI steps as onSeatChanged follow.
                getAction().refreshRoom();
                handler.post(() -> {
                    roomManager.getModel().setHostSeat(apply);
                    roomManager.getModel().setSeats(sponsorList);
                    roomManager.getModel().setApplyList(waitList);
                    initLoadingDialog();
                    createBoxOpenListener();
                    resetChatView();
                });
            }

            @Override
            public void onHostChanged(DateSeat apply) {
                handler.post(() -> {
                    // Only the host seat is replaced; seats and apply list stay as they were.
                    roomManager.getModel().setHostSeat(apply);
                    initLoadingDialog();
                    createBoxOpenListener();
                    resetChatView();
                });
            }

            // This callback and the others left empty below change nothing on this screen.
            @Override
            public void onRoomStop() {
            }

            @Override
            public void onRoomStart() {
            }

            @Override
            public void onMicSwitch(int isOpen) {
            }

            @Override
            public void onMicCountChanged(int b) {

            }

            @Override
            public void onKickReason(String reason) {

            }

            @Override
            public void onCloseReason(String reason) {

            }

            @Override
            public void onLiveStateChanged(boolean ok) {

            }

            @Override
            public void onModeChanged(int code) {

            }

            @Override
            public void onMicStateChanged(long userId, int state) {

            }

            @Override
            public void onVideoStateChanged(long userId, int state) {

            }

            @Override
            public void onSeatStateChanged(long userId, int state) {

            }

            @Override
            public void onVolumeChanged(long userId, int state) {

            }

            @Override
            public void onRequestResult(int reportId, int result) {
                // 1018 and 1025 are ignored; 1019 and 1024 show their toasts; 1027 shows one of
                // two toasts chosen by reportId; 1004 shows a toast only for one reportId; 1010
                // and 1011 open a one-button dialog; every other code is silent.
                if (result != 1018) {
                    if (result == 1019) {
                        runOnMainThread((Runnable) () -> {
                            Util.showToast(R.string.kk_seat_full);
                        });
                    } else if (result == 1024) {
                        runOnMainThread((Runnable) () -> {
                            Util.showToast(R.string.kk_ban_mic);
                        });
                    } else if (result != 1025) {
                        if (result != 1027) {
                            switch (result) {
                                case 1000:
                                case 1001:
                                case 1002:
                                case 1003:
                                case 1005:
                                case 1006:
                                    break;
                                case 1004:
                                    runOnMainThread(() -> {
                                        // Any other reportId with result 1004 posts a runnable
                                        // that shows nothing.
                                        if (reportId == 10025020) {
                                            Util.showToast(R.string.kk_no_host_permission);
                                        }
                                    });
                                    break;
                                default:
                                    switch (result) {
                                        case 1010:
                                        case 1011:
                                            // The dialog is built with the room activity and has a
                                            // single dismiss button; it can also be cancelled.
                                            runOnMainThread(() ->
                                                    new KKDialog.Builder(getRoomActivity())
                                                            .setMessage(R.string.kk_date_sponsor_fail)
                                                            .setSingleButton().setPositiveButton(R.string.kk_s_i_know, null).setCancelable(true).create().show());
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                            }

                        } else {
                            if (reportId == 10025019) {
                                Util.showToast(R.string.kk_only_anchor_in_sponsor_mic);
                            } else {
                                runOnMainThread((Runnable) () -> {
                                    Util.showToast(R.string.kk_only_anchor_in_mic);
                                });
                            }
                        }

                    }
                }
            }

            @Override
            public void onMicCheckResult(long result, ArrayList<Long> missAudience, ArrayList<Long> missAnchor) {
            }

            @Override
            public void onMemberJoin(RoomMember member) {

            }

            @Override
            public void onMemberLeave(RoomMember member) {

            }

            @Override
            public void onMemberUpdate(RoomMember member) {

            }
        };
        return socketListener;
    }

    @Override
    protected VertRoomGiftManager createGiftManager() {
        // The date gift manager receives createRoomGiftListener, so the gift panel can read seats
        // and observe the date model.
        return new DateSongVertRoomGiftManager(getRoomActivity(), rootView, createRoomGiftListener(),
                popStack, dialog, getRoomActivity(), getRoomSource(), getAction());
    }

    @Override
    protected void enterRoomState() {
        super.enterRoomState();
    }

    @Override
    protected void leaveRoomState() {
        super.leaveRoomState();
    }

    @Override
    public void onDestroy() {
        // After base teardown, mic mode is left, the managers are released, the HostModel reached
        // through static calls is cleared, and pending handler work is removed so queued socket
        // updates do not reach released managers.
        super.onDestroy();
        notifyActionExit();

        if (roomManager != null) {
            roomManager.release();
        }
        if (rankManager != null) {
            rankManager.release();
        }
        if (giftRankManager != null) {
            giftRankManager.release();
        }
        HostModel.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Leaves mic mode and re-enables sliding; called on role resets, mic exit and destroy.
     */
    public void notifyActionExit() {
        KKCommonApplication.getInstance().stopMicMode();
        touchManager.setSlideEnabled(true);
    }

    @Override
    protected List<BaseRightMenuManager.RightMenu> getRightMenus() {
        // Entries depend on role: the owner (user id equal to room id) gets set-host, otherwise a
        // self host gets the preview toggle; non-owners also get report and change account, and
        // everyone gets share. Subclass hooks run after the role entries and at the end.
        BaseRightMenuManager.RightMenuBuilder builder = new BaseRightMenuManager.RightMenuBuilder();
        builder.reset();
        if (CommonSetting.getInstance().getUserId() == getRoomId()) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(275, ResourceUtil.getString(R.string.kk_room_set_host),
                    R.drawable.kk_room_menu_set_host_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DateSongVertFragment.this.getContext(), DateSongSetHostActivity.class);
                    // The target screen gets the room id under the "room_id" key.
                    intent.putExtra("room_id", DateSongVertFragment.this.getRoomId());
                    DateSongVertFragment.this.startActivity(intent);
                }
            }));
        } else if (HostModel.isSelfHost()) {
            // Title and icon both follow the host's videoState: 1 offers closing the preview, any
            // other value offers opening it.
            builder.addMenu(new BaseRightMenuManager.RightMenu(275, ResourceUtil.getString(HostModel.getHost().videoState == 1 ? R.string.kk_room_menutitle_close_preview : R.string.kk_room_menutitle_open_preview),
                    HostModel.getHost().videoState == 1 ? R.drawable.kk_room_menu_camera_close_selector : R.drawable.kk_room_menu_camera_open_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle asks for the opposite state; turning video on is refused with a
                    // toast on SDK 19 or lower. Menus are rebuilt right after the request, from
                    // HostModel as it is at that moment.
                    if (HostModel.getHost().videoState == 1) {
                        msgRequestor.requestVideoState(0);
                    } else {
                        if (Build.VERSION.SDK_INT <= 19) {
                            Util.showToast(R.string.kk_room_mic_video_version_low);
                            return;//视频版本判断
                        }
                        msgRequestor.requestVideoState(1);
                    }
                    DateSongVertFragment.this.rightMenuManager.setMenus(DateSongVertFragment.this.getRightMenus());
                }
            }));
        }
        onBuildRightMenu(builder);
        if (CommonSetting.getInstance().getUserId() != getRoomId()) {
            builder.addMenu(new BaseRightMenuManager.RightMenu(7, ResourceUtil.getString(R.string.kk_room_menutitle_report),
                    R.drawable.kk_room_menu_report_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightMenuListener.onReportClick();
                }
            }));
            builder.addMenu(new BaseRightMenuManager.RightMenu(268, ResourceUtil.getString(R.string.kk_room_menutitle_change_account),
                    R.drawable.kk_room_menu_change_account_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching account is refused while the user is host, in the apply list or
                    // applying.
                    if (HostModel.isSelfHost() || roomManager.getModel().isInApplyList(CommonSetting.getInstance().getUserId()) || roomManager.getModel().isSelfApplying()) {
                        Util.showToast(getString(R.string.kk_room_micing_retry_latter));
                    } else {
                        rightMenuListener.onChangeAccountClick();
                    }

                }
            }));
        }
        //分享
        builder.addMenu(new BaseRightMenuManager.RightMenu(20, ResourceUtil.getString(R.string.kk_share),
                R.drawable.kk_room_menu_share_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenuListener.onShareClick();
            }
        }));
        onPrepareRightMenu(builder);
        return builder.getMenus();
    }

    @Override
    public void resetRoomView() {
        super.resetRoomView();
        // Brings the video area back to 252dp, which also resizes the chat.
        onSurfaceViewChanged(Global.screenWidth, Util.dip2px(252.0F));//重置
        if (nameCardPopManager != null) {
            // Only the room owner's name card is refreshed.
            if (CommonSetting.getInstance().getUserId() == getRoomId()) {
                nameCardPopManager.refreshOwner();
            }
        }
    }

    @Override
    protected void sendGiftToRoom(long userId, String nickName, String tagCode, int actType) {
        // With a room manager present, gifts may only go to a room member, the owner or the host;
        // any other target gets a toast and the panel is not changed.
        if (roomManager != null && !roomManager.getModel().containsMember(userId) && userId != getRoomId() && !HostModel.isHost(userId)) {
            Util.showToast(getString(R.string.kk_date_host_room_gift_limit_tip));
            return;
        }
        getMenuClickListener().onPanelClosed();
        GiftRoomMember member = null;
        if (roomManager != null) {
            ArrayList<DateSeat> audiences = (ArrayList<DateSeat>) roomManager.getModel().getSeats();
            // The host is labelled as host and flagged; a seated user is labelled by seat number,
            // so seatIndex 0 becomes "1" followed by the short mic text, and a later match in the
            // loop replaces an earlier one.
            if (HostModel.isHost(userId)) {
                nickName = getString(R.string.kk_room_host);
                member = new GiftRoomMember(userId, nickName, tagCode, actType);
                member.isHost = true;
            } else {
                for (DateSeat dateSeat : audiences) {
                    if (userId == dateSeat.getUserId()) {
                        nickName = (dateSeat.seatIndex + 1) + getString(R.string.kk_pos_mic_simple);
                        member = new GiftRoomMember(userId, nickName, tagCode, actType);
                    }
                }
            }

        }
        // With no match, the member keeps the name passed in.
        if (member == null) {
            member = new GiftRoomMember(userId, nickName, tagCode, actType);
        }

        giftManager.setSendTarget(member);
    }

    @Override
    protected BaseRoomInfoManager createRoomInfoManager(View root, RoomListener.RoomInfoClick roomInfoClick, Context context) {
        return new BaseRoomInfoManager(root, roomInfoClick, context) {
            @Override
            protected IRoomInfoView createView() {
                return new MeshowRoomInfoView();
            }
        };
    }

    @Override
    public void showUserInfo(long uid) {
        // When the keyboard was open, this tap only closes it. The stealth id is swapped for the
        // user's own id before the query.
        if (hideKeyboardIfShown()) {
            return;
        }
        queryRoomUser(
                MeshowSetting.getInstance().getStealthUserId() == uid
                        ? MeshowSetting.getInstance().getUserId() : uid,
                false);
    }

    @Override
    protected void refreshRightMenu(RoomNode roomNode, Bitmap thumbBitmap) {
        // Both refresh paths ignore the node and bitmap and let the room manager react to the room
        // change.
        if (roomManager != null) {
            roomManager.onRoomChange();
        }
    }

    @Override
    protected void refreshRightMenuAfterLoad(RoomNode roomNode, Bitmap thumbBitmap) {
        if (roomManager != null) {
            roomManager.onRoomChange();
        }
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View rootView) {
        // Follow targets the room id; the panel click opens the play-rule popup when the room
        // manager exists.
        DateTopLineClickListener topLineClickListener = new DateTopLineClickListener(getTopLineClickListener()) {
            @Override
            public void onFollowClick() {
                followUser(getRoomId());
            }

            @Override
            public void onPanelClick() {
                if (roomManager != null) {
                    roomManager.getUiControl().showPlayRulePop();
                }
            }
        };
        return new DateSongTopLineManager(getAction(), getActivity(), rootView, topLineClickListener);
    }

    @Override
    protected void notifyRoomInfoManager(long userId) {
        // Posted to the handler, so the null check runs when the task executes, not when it is
        // queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomInfoManager == null) {
                    return;
                }
                roomInfoManager.updateUserState(userId);
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_date_song_vert_fragment, container, false);
    }

    @Override
    protected boolean interceptRoomAction(int type, long heartBeat, String nickName, boolean vipTag, String metaData) {
        // For type 5 the heartBeat value is compared as a user id: the result is true for a model
        // member, the room owner or the host; other types use the base rule.
        if (type == 5 && roomManager != null) {
            return roomManager.getModel().containsMember(heartBeat) || heartBeat == getRoomId() || HostModel.isHost(heartBeat);
        }
        return super.interceptRoomAction(type, heartBeat, nickName, vipTag, metaData);
    }

    @Override
    public void onSurfaceViewChanged(int vWidth, int vHeight) {
        // Full screen means a video taller than 70% of the screen. The space below is screen
        // height minus video height, video top and status bar: 1920 - 800 - 200 - 60 = 860 px.
        isFullScreen = vHeight > 0.7 * Global.screenHeight;
        lastStatus = getVideoTop();
        bottomMargin = Global.screenHeight - vHeight - lastStatus - Global.statusBarHeight;
        com.galmeto.kkcommon.util.Log.info("asmith", "onSurfaceViewChanged isFull=" + isFullScreen + ",top=" + lastStatus + ",bottom=" + bottomMargin + ",h=" + vHeight + ",w=" + vWidth);
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The activity function manager gets the new video size when it exists.
                if (activityFunctionManager != null) {
                    activityFunctionManager.onVideoSizeChanged(vWidth, vHeight);
                }
                com.galmeto.kkcommon.util.Log.info("asmith", "0124=== show Video onSurfaceViewChanged");
                // With 860 px below the video and a 150 px bar, the chat gets 710 px; when nothing
                // is left (0 or less), the chat is instead placed 225dp from the bottom.
                if (bottomMargin > 0) {
                    // The chat takes the room under the video (the seats), above the bottom bar.
                    // When the bar has not been measured yet (height 0), 50dp is used in its place.
                    chatViewManager.setChatHeight(bottomMargin - (bottomLineManager2.getBottomLayoutHeight() == 0 ? Util.dip2px(getRoomActivity(), 50.0F) : bottomLineManager2.getBottomLayoutHeight()));
                } else {
                    chatViewManager.setBottomMargin(Util.dip2px(225.0F));
                }
            }
        });

    }

    /**
     * Adds a panel click to the top-line listener chain; createTopLineManager supplies it for the
     * date-song top line.
     */
    public static abstract class DateTopLineClickListener extends GuideListener {
        public DateTopLineClickListener(RoomListener.OnTopLineClickListener listener) {
            super(listener);
        }

        public abstract void onPanelClick();
    }
}
