package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetGiftListReq;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.StockGiftParser;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.poplayout.BaseRoomGiftPop;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPop;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The room's gift panel and gift sending: opens the gift pop in the room's pop stack, sends the
 * chosen gift to its receivers over the room socket, and keeps the panel's balance, stock and gift
 * list fresh as the room socket reports changes.
 */
public class VertRoomGiftManager extends BaseMeshowVertManager {

    /** How many of the room's last gift messages are kept. */
    static final int RECENT_GIFTS = 50;

    protected final Context context;
    protected final View root;
    protected final RoomListener.RoomGiftListener listener;
    protected final RoomPopStack popStack;
    protected final Dialog dialog;
    protected final BaseKKRoom room;
    protected final int roomSource;
    protected final ICommonAction action;
    protected VertRoomGiftPop giftPop;
    private final GiftWinManager giftWinManager = new GiftWinManager();
    private final LinkedList<IChatMessage> recentGifts = new LinkedList<>();
    private boolean animationPlaying;
    private long giftFromUserId;
    private int rechargeActionId;
    private boolean rechargeForAction;
    private int richLevel;
    private int giftVersion;

    public VertRoomGiftManager(Context context, View root, RoomListener.RoomGiftListener listener, RoomPopStack popStack,
                               Dialog dialog, BaseKKRoom room, int roomSource, ICommonAction action) {
        this.context = context;
        this.root = root;
        this.listener = listener;
        this.popStack = popStack;
        this.dialog = dialog;
        this.room = room;
        this.roomSource = roomSource;
        this.action = action;
    }

    protected VertRoomGiftPop createGiftPop() {
        VertRoomGiftPop pop = new VertRoomGiftPop(context, root);
        pop.setCommonAction(action);
        pop.setGiftSendListener(new BaseRoomGiftPop.GiftSendListener() {
            @Override
            public void onGiftSend(Gift gift, ArrayList<GiftRoomMember> receivers, int sendCount, boolean shouldCheckStock) {
                for (GiftRoomMember receiver : receivers) {
                    sendGift(gift, receiver, sendCount, shouldCheckStock);
                }
            }

            @Override
            public boolean canSend() {
                return listener != null && listener.isRoomReady();
            }
        });
        // The panel closes for a big-event gift; for a count of one's own its count field takes the typing.
        pop.setPopListener(new BaseRoomGiftPop.RoomGiftPopListener() {
            @Override
            public void onDismissRequest() {
                resetGiftPanel();
            }

            @Override
            public void onPopHidden() {
                if (GiftSendManager.getInstance().isCustomCount()) {
                    pop.typeGiftCount();
                } else {
                    resetGiftPanel();
                }
            }

            @Override
            public long getCurrentRoomId() {
                return room == null ? 0 : room.getRoomId();
            }

            @Override
            public void onPopOpened() {
            }

            @Override
            public void onTabChanged(int position) {
            }

            @Override
            public void onCategorySelected(int position) {
            }

            @Override
            public void onScrollTo(int position) {
            }

            @Override
            public void onSendStart() {
            }

            @Override
            public void onShowDetail() {
            }

            @Override
            public void onGiftSent() {
            }

            @Override
            public void onStockDialogDismiss() {
            }

            @Override
            public void onPageBack() {
            }
        });
        // The balance text exchanges diamonds on the diamond category, else opens the recharge.
        pop.setExtraClickListener(v -> {
            if (Boolean.TRUE.equals(v.getTag())) {
                listener.onExchangeDiamond();
            } else {
                RoomRechargeManager.open(context);
            }
        });
        pop.setDismissListener(() -> {
            if (listener != null) {
                listener.onGiftPanelDismiss();
            }
        });
        return pop;
    }

    /** Opens the panel on the room's default receiver (see getDefaultReceiver). */
    public void showGiftPop() {
        GiftRoomMember receiver = getDefaultReceiver();
        if (receiver != null) {
            setSendTarget(receiver);
        }
        openGiftPop();
    }

    /** Opens a new panel (the stack releases the one before) that sends to the room's receivers. */
    private void openGiftPop() {
        if (listener != null && listener.isGiftDisabled()) {
            return;
        }
        GiftSendManager.getInstance().getMembers().clear();
        GiftSendManager.getInstance().getMembers().addAll(getReceivers());
        giftPop = createGiftPop();
        popStack.set(giftPop).show(80);
        if (listener != null) {
            listener.onGiftPanelShow();
        }
    }

    /** The room's owner: whom the panel opens on in every room. */
    protected GiftRoomMember getDefaultReceiver() {
        if (room == null || room.getRoomInfo() == null) {
            return null;
        }
        return new GiftRoomMember(room.getRoomId(), room.getRoomInfo().getNickName(), 0);
    }

    /** Whom a gift can go to: the owner, then the room's other members (the user is not one). */
    protected List<GiftRoomMember> getReceivers() {
        List<GiftRoomMember> receivers = new ArrayList<>();
        addReceiver(receivers, getDefaultReceiver());
        if (listener != null) {
            for (RoomMember member : listener.getRoomMembers()) {
                addReceiver(receivers, new GiftRoomMember(member.getUserId(), member.getNickName(), member.getRichLevel()));
            }
        }
        return receivers;
    }

    /** Adds the member once, unless he is the user himself or no one. */
    protected static void addReceiver(List<GiftRoomMember> receivers, GiftRoomMember member) {
        if (member == null || member.getUserId() <= 0 || member.getUserId() == CommonSetting.getInstance().getUserId()) {
            return;
        }
        for (GiftRoomMember receiver : receivers) {
            if (receiver.getUserId() == member.getUserId()) {
                return;
            }
        }
        receivers.add(member);
    }

    /** Opens the panel to show a new viewer where gifts are sent. */
    public void showGiftGuide() {
        showGiftPop();
    }

    public boolean isPanelShowing() {
        return giftPop != null && popStack.isShowing() && popStack.contains(giftPop);
    }

    public void setSendTarget(GiftRoomMember member) {
        GiftSendManager.getInstance().setSendTarget(member);
        GiftSendManager.getInstance().setSendToMember(member);
        if (giftPop != null) {
            giftPop.updateSendToText();
        }
    }

    /** Opens the panel on the gift giftId, to be sent to userId. */
    public void setSelectedGift(long userId, int giftId) {
        setSendTarget(new GiftRoomMember(userId, null, 0));
        GiftDataManager.getInstance().fetchGift(giftId, gift -> openGiftPop());
    }

    public void sendGift(Gift gift, GiftRoomMember target, int count, boolean shouldCheckStock) {
        sendGift(gift, target == null ? 0 : target.getUserId(), count);
    }

    /** A gift sent for the user with a greeting (the rich-level celebration). */
    public void sendGift(Gift gift, RoomMember target, int count, String content) {
        sendGift(gift, target == null ? 0 : target.getUserId(), count);
    }

    private void sendGift(Gift gift, long toUserId, int count) {
        if (gift == null || count <= 0 || toUserId <= 0) {
            return;
        }
        if (listener != null && listener.isRoomReady()) {
            return;
        }
        action.sendMessage(SocketMessagFormer.buildSendGiftMessage(toUserId, gift.getId(), count));
    }

    /** Sends one gift giftId to the room's owner. */
    public void sendGiftToRoom(long giftId, String giftUrl, String giftType, int giftGroup) {
        Gift gift = GiftDataManager.getInstance().fetchGift(giftId);
        sendGift(gift, room == null ? 0 : room.getRoomId(), 1);
    }

    /** The combo countdown starts at the server time given. */
    public void showComboCount(Long serverTime) {
        if (listener != null && serverTime != null) {
            listener.onCountDown(serverTime.intValue());
        }
    }

    public void setAnimationPlaying(boolean playing) {
        animationPlaying = playing;
    }

    public boolean isAnimationPlaying() {
        return animationPlaying;
    }

    public void setGiftFromUser(long fromId) {
        giftFromUserId = fromId;
    }

    public void setRechargeAction(int actionId, boolean forAction) {
        rechargeActionId = actionId;
        rechargeForAction = forAction;
    }

    public void updateLevel(int level) {
        richLevel = level;
    }

    public void updateGiftVersion(int version) {
        if (version != giftVersion) {
            giftVersion = version;
            refreshGiftList();
        }
    }

    public void updateGiftWin(int giftId, int hitTimes, long winMoney) {
        refreshBalance();
    }

    public void onMyGiftSendLevel(int packType, long costPrice) {
        refreshBalance();
    }

    public void onMixGift(MixGiftInfo mixGiftInfo) {
        refreshPackage();
    }

    public void onStockGift(StockGiftParser parser) {
        refreshPackage();
    }

    /** A gift sent in the room: kept among the recent ones, and its line goes to the room's chat. */
    public void addSendGift(IChatMessage message) {
        recentGifts.addFirst(message);
        if (recentGifts.size() > RECENT_GIFTS) {
            recentGifts.removeLast();
        }
        if (listener != null) {
            listener.onGiftMessage(message);
        }
    }

    public List<IChatMessage> getRecentGifts() {
        return recentGifts;
    }

    /** May be called from the room socket's thread (a gift of the user's own): the panel is changed on the main thread. */
    public void refreshBalance() {
        runOnMainThread(() -> {
            if (giftPop != null) {
                giftPop.refreshBalance();
                giftPop.refreshCurrentCategory(CommonSetting.getInstance().getMoney());
            }
        });
    }

    /** Loads the gift list again. */
    public void refreshGiftList() {
        GetGiftListReq.load();
        if (giftPop != null) {
            giftPop.notifyGiftsLoaded();
        }
    }

    /** Asks the room socket for the user's package (stock gifts). */
    public void refreshPackage() {
        action.sendMessage(SocketMessagFormer.buildStockGiftListQuery());
    }

    /** The stock came from the room socket: the panel shows it (asking for it again would never end). */
    public void refreshStock() {
        if (giftPop != null) {
            giftPop.notifyCategoryLoaded();
        }
    }

    /** Drops the panel, so the next open builds it anew. */
    public void resetGiftPanel() {
        if (isPanelShowing()) {
            popStack.dismiss();
        }
        if (giftPop != null) {
            giftPop.release();
            giftPop = null;
        }
    }

    public void onKeyboardHidden() {
    }

    public GiftWinManager getGiftWinManager() {
        return giftWinManager;
    }

    @Override
    public void release() {
        super.release();
        resetGiftPanel();
    }
}
