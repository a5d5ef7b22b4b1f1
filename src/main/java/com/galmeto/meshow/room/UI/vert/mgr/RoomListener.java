package com.galmeto.meshow.room.UI.vert.mgr;

import android.graphics.Bitmap;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateModel;
import com.galmeto.meshow.room.struct.HotRoomInfo;

import java.util.List;

/**
 * The listeners through which the room's managers and views call back into the room fragment.
 */
public class RoomListener {

    /** The bottom bar's buttons. */
    public interface OnBottomLineClickListener {
        /** false while the user may not act in the room (a visitor) */
        boolean isActionAllowed();

        boolean isPublicChatAllowed();

        void onPublicChatClick();

        void onPrivateChatClick();

        void onMoreClick();

        void onGiftClick();

        /** The mic button; only rooms with seats have one. */
        default void onMicSwitchClick() {
        }

        void onGoodsShelvesClick();

        void onMovieOrderClick();

        void onFirstChargeClick();

        void onBringGoodsClick();

        /** The gold tasks came and one of them is to be shown. */
        void onGoldTaskAutoUp(GetUserTaskListParser parser);

        void onCloseClick();
    }

    /**
     * The date-song room's bottom bar: the date button, the mic request and the apply list; the
     * plain bar's buttons go to the listener it is built on.
     */
    public abstract static class DateBottomLineClickListener implements OnBottomLineClickListener {
        protected final OnBottomLineClickListener base;

        public DateBottomLineClickListener(OnBottomLineClickListener base) {
            this.base = base;
        }

        public abstract void onDateClick();

        /** true while a click is to be dropped (the room is being left) */
        public abstract boolean interceptClick();

        public abstract void showApplyList();

        public abstract void onEmojiClick();

        public abstract void onAudioClick();

        @Override
        public boolean isActionAllowed() {
            return base.isActionAllowed();
        }

        @Override
        public boolean isPublicChatAllowed() {
            return base.isPublicChatAllowed();
        }

        @Override
        public void onPublicChatClick() {
            base.onPublicChatClick();
        }

        @Override
        public void onPrivateChatClick() {
            base.onPrivateChatClick();
        }

        @Override
        public void onMoreClick() {
            base.onMoreClick();
        }

        @Override
        public void onGiftClick() {
            base.onGiftClick();
        }

        @Override
        public void onMicSwitchClick() {
            base.onMicSwitchClick();
        }

        @Override
        public void onGoodsShelvesClick() {
            base.onGoodsShelvesClick();
        }

        @Override
        public void onMovieOrderClick() {
            base.onMovieOrderClick();
        }

        @Override
        public void onFirstChargeClick() {
            base.onFirstChargeClick();
        }

        @Override
        public void onBringGoodsClick() {
            base.onBringGoodsClick();
        }

        @Override
        public void onGoldTaskAutoUp(GetUserTaskListParser parser) {
            base.onGoldTaskAutoUp(parser);
        }

        @Override
        public void onCloseClick() {
            base.onCloseClick();
        }
    }

    /** The top line: the owner's avatar, the rank and the panel. */
    public interface OnTopLineClickListener {
        void onAnchorClick();

        void onRankClick();

        void onPanelClick();

        /** The honour wall's "more" of a user; only the member menu has one. */
        default void onWallMore(long userId) {
        }

        /** true when a follow from the top line is to be dropped */
        default boolean interceptAttention() {
            return false;
        }
    }

    /** The room-info bar. */
    public interface RoomInfoClick {
        void onNameClick();

        void onAvatarClick();

        void onFollowClick();
    }

    /** The right-hand menu. */
    public interface BaseRightMenuListener {
        void onShareClick();

        void onExitClick();

        void onMessageFilterClick();

        void onGoldTaskClick();

        void onChangeAccountClick();

        void onReportClick();

        boolean isGameEnabled();

        void onGameClick(RoomGameInfo gameInfo);

        void onRoomListShown(boolean shown);

        /** true when the menu's clicks are to be dropped */
        boolean shouldIntercept();

        /** The mystery (hidden identity) entry; true when the click was used up. */
        default boolean onMysteryClick() {
            return false;
        }
    }

    /** A right-menu listener that hands every click it does not take on to the one it is built on. */
    public static class RightMenuChain implements BaseRightMenuListener {
        protected final BaseRightMenuListener next;

        public RightMenuChain(BaseRightMenuListener next) {
            this.next = next;
        }

        @Override
        public void onShareClick() {
            next.onShareClick();
        }

        @Override
        public void onExitClick() {
            next.onExitClick();
        }

        @Override
        public void onMessageFilterClick() {
            next.onMessageFilterClick();
        }

        @Override
        public void onGoldTaskClick() {
            next.onGoldTaskClick();
        }

        @Override
        public void onChangeAccountClick() {
            next.onChangeAccountClick();
        }

        @Override
        public void onReportClick() {
            next.onReportClick();
        }

        @Override
        public boolean isGameEnabled() {
            return next.isGameEnabled();
        }

        @Override
        public void onGameClick(RoomGameInfo gameInfo) {
            next.onGameClick(gameInfo);
        }

        @Override
        public void onRoomListShown(boolean shown) {
            next.onRoomListShown(shown);
        }

        @Override
        public boolean shouldIntercept() {
            return next.shouldIntercept();
        }

        @Override
        public boolean onMysteryClick() {
            return next.onMysteryClick();
        }
    }

    /** The chat input bar. */
    public interface BottomViewListener {
        void onEmoClick();

        void onInputFocus(boolean isTouch);

        void onEmoClose();

        void onBack();

        void onSend(String message);

        boolean checkAvailable(boolean isLike);

        void onMoreClick();
    }

    public interface CapturePopupListener {
        void onDismiss();

        void onShow();

        void onCapture(boolean capturing);
    }

    public interface EmoClickListener {
        void onEmoClick(int packageId, String emoGif, RoomEmoInfo emoInfo);

        void onRequestEmo();
    }

    public interface H5GameManagerListener {
        boolean isRoomAvailable();

        void onRefreshGoldTask();

        void onShowBanner();

        void onHideGiftPlayer();

        void onRestoreGiftPlayer();

        void onHideBanner();
    }

    public interface IBringGoodsManagerListener {
        void onGoodsVisibilityChanged(boolean need);

        boolean isRoomAvailable();
    }

    public interface ITurnOrientation {
        void onTurn();
    }

    /** The private-message panel. */
    public interface ImStateListener {
        void onHide();

        void onShow();
    }

    /** The audience list and its requests over the room socket. */
    public interface RoomAudienceListener {
        /** Asks for the members from index on. */
        void onAudienceRequest(int index, int reason);

        void onAudienceResponse(int index, int mode);

        void onMemberAction(long userId, int index);

        void onMemberClick(RoomMember user);

        /** The guard place beside the member list. */
        default void onHiddenMemberClick() {
        }

        void onAudienceRefresh();

        boolean checkAvailable();

        void onFamilyClick(int familyId);

        void onListVisible(boolean isAudienceList);
    }

    public interface RoomBoxOpenListener {
        void onBoxAppear();

        void onBoxDisappear();

        boolean isRoomAvailable();

        void onDetailShow();

        void onOpenClick();

        void onClose();
    }

    /** The end-of-live screen. */
    public interface RoomEndRecommendListener {
        void onRoomClick(RoomNode roomNode);

        void onFollowClick(boolean followed);

        boolean canShow();

        void onVideoChange(boolean show);
    }

    /** The gift panel. */
    public interface RoomGiftListener {
        /** The room's login check: true when the user must log in first (the login is asked for). */
        boolean isRoomReady();

        void checkLogin();

        boolean isGiftDisabled();

        /** The room's members, as the room socket lists them. */
        List<RoomMember> getRoomMembers();

        boolean isChatInputShowing();

        void onGiftRefresh();

        void onExchangeDiamond();

        boolean isErrorShowing();

        void onBottomViewsShow();

        void onChatCollapse();

        void onChatRefresh();

        void onChatFadeOut();

        void onGiftPanelDismiss();

        void onGiftPanelShow();

        void onCountDown(int beginTime);

        void onGiftWin(GiftWinManager.GiftWinTotal giftWinTotal);

        void onStockGiftVisible(boolean visible);

        void onGameClick(RoomGameInfo roomGameInfo);

        /** A gift sent in the room: its line for the room's chat. */
        void onGiftMessage(com.galmeto.kkcommon.room.chat.IChatMessage message);
    }

    /**
     * The gift panel of a date room: hands the panel's calls on to the listener it is built on, and
     * lets the panel follow the room's seats (the ones a gift may go to).
     */
    public abstract static class BaseDateRoomGiftListener implements RoomGiftListener {
        protected final RoomGiftListener next;

        public BaseDateRoomGiftListener(RoomGiftListener next) {
            this.next = next;
        }

        public abstract void addDataObserver(BaseDateModel.IDataObserver observer);

        public abstract void removeDataObserver(BaseDateModel.IDataObserver observer);

        /** The room's seats; null before the room's model is there. */
        public abstract List<DateSeat> getSeats();

        public abstract void onOpenChanged(boolean open);

        public abstract void onShow();

        public abstract void onHide();

        public abstract void onRefresh();

        @Override
        public boolean isRoomReady() {
            return next.isRoomReady();
        }

        @Override
        public void checkLogin() {
            next.checkLogin();
        }

        @Override
        public boolean isGiftDisabled() {
            return next.isGiftDisabled();
        }

        @Override
        public List<RoomMember> getRoomMembers() {
            return next.getRoomMembers();
        }

        @Override
        public boolean isChatInputShowing() {
            return next.isChatInputShowing();
        }

        @Override
        public void onGiftRefresh() {
            next.onGiftRefresh();
        }

        @Override
        public void onExchangeDiamond() {
            next.onExchangeDiamond();
        }

        @Override
        public boolean isErrorShowing() {
            return next.isErrorShowing();
        }

        @Override
        public void onBottomViewsShow() {
            next.onBottomViewsShow();
        }

        @Override
        public void onChatCollapse() {
            next.onChatCollapse();
        }

        @Override
        public void onChatRefresh() {
            next.onChatRefresh();
        }

        @Override
        public void onChatFadeOut() {
            next.onChatFadeOut();
        }

        @Override
        public void onGiftPanelDismiss() {
            next.onGiftPanelDismiss();
        }

        @Override
        public void onGiftPanelShow() {
            next.onGiftPanelShow();
        }

        @Override
        public void onCountDown(int beginTime) {
            next.onCountDown(beginTime);
        }

        @Override
        public void onGiftWin(GiftWinManager.GiftWinTotal giftWinTotal) {
            next.onGiftWin(giftWinTotal);
        }

        @Override
        public void onStockGiftVisible(boolean visible) {
            next.onStockGiftVisible(visible);
        }

        @Override
        public void onGameClick(RoomGameInfo roomGameInfo) {
            next.onGameClick(roomGameInfo);
        }

        @Override
        public void onGiftMessage(com.galmeto.kkcommon.room.chat.IChatMessage message) {
            next.onGiftMessage(message);
        }
    }

    public interface RoomGiftPlayerListener {
        boolean canPlay();
    }

    public interface NobilityPlayListener {
        void playNobility(int level, String nickname, long userId);
    }

    public interface RoomHonorListener {
        void onClose();
    }

    public interface RoomMatchGameListener {
        void onLockChanged(boolean isLocked);

        void onMatchStateChanged(boolean matchSuccess);

        boolean isRoomAvailable();

        void onRefreshBanner();

        void onMatchEnd();
    }

    public interface RoomPKRankBattleSituationListener {
        void show();

        void onHidePanels();

        void onShowUserInfo(long userId);
    }

    /** The rank panel. */
    public interface RoomRankListener {
        void onOpen();

        void onClose();

        void onRoomClick(HotRoomInfo room);

        void onUserClick(long userId);
    }

    public interface RoomRedPacketListener {
        boolean isRoomAvailable();

        void onRedPacketDetail(long redPacketId, RedPacketDetailInfo detailInfo);

        void onDetailShow(RedPacketDetailInfo detailInfo);

        void onDetailDismiss(int redPackType);

        void onShowRoomOwner();

        void dismiss();
    }

    public interface RoomShareAnimListener {
        void onShowShareAnim();
    }

    /** Touches and slides on the room. */
    public interface RoomTouchListener {
        void onTap(float x, float y);

        void onBackgroundClick();

        void onRightMenuHide();

        void onHideViews();

        void onShowViews();

        boolean onSliding(float offset);

        void onSlideEnd(float offset);

        void onRightMenuShow();

        void onRoomLoaded(RoomNode data, Bitmap bitmap);

        void onRoomChanged(RoomNode data, Bitmap bitmap);
    }

    public interface RoomVertH5WebListener {
        void onDismiss();
    }

    public interface SendGiftGuideListener {
        void onShowGiftGuide();

        void onStartGuideTimer();
    }

    public interface VertRoomBannerListener {
        void onBannerClick(String url);
    }

    /** A date room's fragment, as its seat and RTC managers see it. */
    /** A date room's seats: a tap on a seated user. */
    public interface BaseDateRoomListener {
        void onUserClick(long userId);
    }

    public interface DateRoomListener extends BaseDateRoomListener {

        /** The user left his seat or the host seat: mic mode ends. */
        void onExitMic();

        long getSessionId();

        int getRoomMode();

        /** Where the seats start below the top line. */
        int getVideoTop();

        void refreshRoom();

        void onApplyChanged();

        void onRoomModeChanged();

        void onSeatChanged();

        /** true while the room is being left: seats take no taps. */
        boolean isRoomExiting();

        void onMicOpen();

        void onMicClose();

        void onUserOffline(long userId);

        void onUserJoined(int userId);

        long getRoomId();

        int getRoomSource();

        void exitRoom();

        default boolean isVertical() {
            return true;
        }

        /** The RTC engine was released (the channel is left). */
        default void onEngineReleased() {
        }

        default void onChannelJoined() {
        }

        default void updatePlayState(int playState) {
        }

        default void onOffline() {
        }

        default void onRelogin() {
        }
    }

    /** The guard purchase. */
    public interface RoomGuardListener {
        void onMoneyNotEnough();

        void onGuardPurchased(UserProfile buyer);
    }
}
