package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;

/**
 * A user's name card in the room: RoomMemMenuPop on the room's pop stack, with the room's menu and
 * follow listeners. displayName, when given, is the name every card shows instead of the user's.
 * The card that shows follows the follow state that comes back.
 */
public class NameCardPopManager extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState {

    private final Context context;
    private final String displayName;
    private final RoomMemMenuPop.MenuClickListener menuClickListener;
    private final RoomMemMenuPop.AttentionListener attentionListener;
    private final RoomPopStack popStack;
    private final boolean clickDisabled;
    private final boolean isForMicro;
    private RoomInfo roomInfo;
    private RoomMemMenuPop cardPop;
    private UserProfile cardProfile;
    private boolean cardViewerAdmin;

    public NameCardPopManager(Context context, String displayName, RoomMemMenuPop.MenuClickListener menuClickListener,
                              RoomMemMenuPop.AttentionListener attentionListener, RoomInfo roomInfo, RoomPopStack popStack) {
        this(context, displayName, menuClickListener, attentionListener, roomInfo, popStack, false, false);
    }

    /** clickDisabled: the card's actions are shown but do nothing; isForMicro: a card of a seat (mic) of a date room. */
    public NameCardPopManager(Context context, String displayName, RoomMemMenuPop.MenuClickListener menuClickListener,
                              RoomMemMenuPop.AttentionListener attentionListener, RoomInfo roomInfo, RoomPopStack popStack,
                              boolean clickDisabled, boolean isForMicro) {
        this.context = context;
        this.displayName = displayName;
        this.menuClickListener = menuClickListener;
        this.attentionListener = attentionListener;
        this.roomInfo = roomInfo;
        this.popStack = popStack;
        this.clickDisabled = clickDisabled;
        this.isForMicro = isForMicro;
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /** isViewerAdmin: the viewer manages the room (an anchor room), or the admin menu is asked for. */
    public void showNameCard(UserProfile profile, boolean isAnchorRoom, boolean showAdminMenu) {
        if (profile == null || popStack == null) {
            return;
        }
        cardProfile = profile;
        cardViewerAdmin = isAnchorRoom || showAdminMenu;
        String name = TextUtils.isEmpty(displayName) ? profile.getNickName() : displayName;
        cardPop = new RoomMemMenuPop(context, name, profile.getUserId(), false, profile, roomInfo,
                cardViewerAdmin, clickDisabled, isForMicro);
        cardPop.setMenuClickListener(menuClickListener);
        cardPop.setAttentionListener(attentionListener);
        runOnMainThread(() -> {
            popStack.set(cardPop);
            popStack.show(Gravity.BOTTOM);
        });
    }

    /** The room's owner changed his profile: his card, when it shows, shows it anew. */
    public void refreshOwner() {
        if (cardPop != null && roomInfo != null && cardProfile.getUserId() == roomInfo.getUserId()
                && popStack.isShowing() && popStack.getTopPop() == cardPop) {
            showNameCard(cardProfile, cardViewerAdmin, false);
        }
    }

    @Override
    public void onFollowChanged(boolean follow, long userId) {
        if (cardPop != null && popStack.isShowing() && popStack.getTopPop() == cardPop) {
            cardPop.updateAttentionState(follow, userId);
        }
    }
}
