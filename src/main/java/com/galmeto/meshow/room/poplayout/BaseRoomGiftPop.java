/*
 * Base for a room gift-picker popup. Host code supplies listeners and a pop stack anchored to a
 * view, and a handler receives posted updates for loading, categories, stock, send-to and the red
 * icon. Selection state (current tab, selected gift, send target, count) lives in the
 * GiftSendManager singleton, which this class reads and writes instead of keeping its own copy.
 * The send click listener checks the visitor, bonus, first-charge, reminder and balance or stock
 * conditions in turn, then passes gift, receivers and count to GiftSendListener.onGiftSend.
 * Subclasses supply reloadGifts, updateGiftList and handleCustomMessage, and release clears
 * listeners, pending messages and selection.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.pop.IParentReshowFresh;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftItem;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.newbietask.GiftGuideDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * As a RoomPopable the popup is touchable outside, has zero location offsets and a transparent
 * background. As an IParentReshowFresh, onRefresh reports refreshPosition to the pop listener.
 */
@SuppressWarnings("ConstantConditions")
abstract public class BaseRoomGiftPop implements RoomPopable, IParentReshowFresh {
    /**
     * Parsed once when the class loads and shared with subclasses.
     */
    protected static final int accentColor = Color.parseColor("#7C55F9");
    protected static final int grayColor = Color.parseColor("#999999");
    /**
     * Truncated to int after scaling by Global.density, the same value the constructor reads as density.
     * For example, 3.0 * 57 gives 171.
     */
    private static final int baseHeight = (int) (Global.density * 57.0F);
    /**
     * One week in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000. The last factor is a long,
     * so the product is computed as a long. shouldShowRemind compares the time since the stored
     * close time against it.
     */
    private static long remindInterval = 7 * 24 * 60 * 60 * 1000l;

    /**
     * Created in the constructor and anchored to the align view. Other popups such as
     * RoomSendBonusPop are pushed on it, and release and hidePopStack dismiss it.
     */
    protected RoomPopStack popStack;
    /**
     * Receives every actual send. release sets it to null, so the send paths test it before
     * calling onGiftSend.
     */
    private GiftSendListener giftSendListener;
    /**
     * Must be set through setCommonAction before checkRefreshCategory sends, because
     * sendCommonMessage dereferences it without a check.
     */
    private ICommonAction commonAction;
    protected Context context;
    /**
     * Picks the gravity for the bonus popup: RIGHT when true, BOTTOM otherwise.
     */
    private boolean alignTop;
    /**
     * Holds at most one insufficient-stock dialog. Its dismiss listener sets this back to null, so
     * a later request can build a new one.
     */
    private Dialog stockDialog = null;
    protected RoomGiftPopListener popListener;

    public interface RoomSendToClickListener {
        void onSendToClick(RoomMember roomMember);
    }

    /**
     * shouldCheckStock is true from the stock dialog, false from the reminder dialog's callback,
     * and the negation of the item's highlighted flag on the other click paths.
     */
    public interface GiftSendListener {
        void onGiftSend(Gift gift, ArrayList<GiftRoomMember> receivers, int sendCount, boolean shouldCheckStock);

        boolean canSend();
    }

    /**
     * When shouldInterceptFirstCharge returns true, the send click stops without sending. The
     * check is skipped on a tab whose category id is 256.
     */
    public interface RoomFirstChargeListener {
        boolean shouldInterceptFirstCharge();
    }

    /**
     * This class itself calls only onTabChanged, onStockDialogDismiss, onSendStart and
     * onDismissRequest. The other callbacks are left for subclasses to call.
     */
    public interface RoomGiftPopListener {
        void onPopOpened();

        void onTabChanged(int position);

        void onDismissRequest();

        void onCategorySelected(int position);

        void onPopHidden();

        void onScrollTo(int position);

        void onSendStart();

        void onShowDetail();

        void onGiftSent();

        void onStockDialogDismiss();

        void onPageBack();

        long getCurrentRoomId();
    }

    protected RoomSendToClickListener sendToClickListener;

    static {
        int offset = (Global.screenHeight - baseHeight) / 2;
    }

    private RoomFirstChargeListener firstChargeListener;

    /**
     * Shown or hidden only through message 9, which reaches updateRedIcon on the handler.
     */
    protected ImageView redIconView;
    protected CircleImageView avatarView;
    protected TextView nickNameView;
    View contentView;
    HorizontalScrollView categoryScrollView;
    /** The stock (package) tab beside the category tabs. */
    protected View stockTabLayout;

    protected View.OnClickListener extraClickListener;
    private View.OnClickListener sendClickListener;
    protected RelativeLayout bottomLayout;
    protected TextView countView;
    /**
     * Passed to onTabChanged whenever onRefresh runs.
     */
    protected int refreshPosition;
    /**
     * Filled by message 6 through View.getLocationOnScreen. That call needs a non-null array of at
     * least two ints, so a subclass must allocate it before posting message 6.
     */
    protected int[] locationOnScreen;


    /**
     * The handler holds the popup only weakly, so queued messages do not keep it alive.
     * notifyGiftsLoaded, showLoading, notifyCategoryLoaded, refreshBalance and setRedIconVisible
     * post to it.
     */
    protected MyHandler handler = new MyHandler(this);

    public interface TouchGiftListener {
        void onGiftTouched(Gift gift);

        void onStockGiftTouched(StockGift gift);
    }

    protected TouchGiftListener touchGiftListener;


    protected GiftScroller.OnCleanRedIconListener cleanRedIconListener;
    /**
     * The delegate runs before the selection is cleared, so it still sees the current selection.
     * With no delegate set, nothing happens and the selection is kept.
     */
    protected View.OnClickListener sendButtonListener = v -> {
        if (sendClickListener != null) {
            sendClickListener.onClick(v);
            GiftSendManager.getInstance().clearSelectedItem();
        }
    };

    /**
     * The context is cast to Activity, so any other Context makes the constructor throw
     * ClassCastException.
     */
    public BaseRoomGiftPop(Context context, View align, boolean alignTop) {
        this.context = context;
        this.alignTop = alignTop;
        if (null == popStack) {
            popStack = new RoomPopStack(align);
        }

        Util.getScreenParam((Activity) this.context);

        final float density = Global.density;
    }


    /**
     * Both the week-long gap and the config flag must hold. For example, a close time stored eight
     * days ago gives 691,200,000 ms, which exceeds 604,800,000, so the result is true if the
     * config allows the pop.
     */
    private boolean shouldShowRemind() {
        boolean showPeek = (System.currentTimeMillis() - CommonSetting.getInstance().getDreamshopRemindDialogCloseTime()) > remindInterval &&
                AppConfig.getInstance().getConfig().isDreamShopShowPop();
        return showPeek;
    }

    protected abstract void reloadGifts();

    /**
     * Sends the stock gift list query over the socket through commonAction.
     */
    private void sendCommonMessage() {
        String msg = SocketMessagFormer.buildStockGiftListQuery();
        commonAction.sendMessage(msg);
    }

    public void setSendClickListener(View.OnClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }

    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    /**
     * Does nothing when the stack is missing or already hidden.
     */
    public void hidePopStack() {
        if (null != popStack && popStack.isShowing()) {
            popStack.dismiss();
        }
    }

    /**
     * Posts message 1. Unless handleCustomMessage consumes it, the handler hides the loading
     * spinner and calls reloadGifts later on the handler's looper.
     */
    public void notifyGiftsLoaded() {
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    /**
     * Posts message 7, which makes the loading spinner visible.
     */
    public void showLoading() {
        Message msg = handler.obtainMessage(7);
        handler.sendMessage(msg);
    }

    /**
     * Posts message 2. The handler hides the spinner and refreshes the current tab's list only
     * when that category's id is 256.
     */
    public void notifyCategoryLoaded() {
        Message msg = handler.obtainMessage(2);
        handler.sendMessage(msg);
    }

    /**
     * Posts message 8. The base switch has no case 8, so only a subclass's handleCustomMessage can
     * act on it.
     */
    public void refreshBalance() {
        Message msg = handler.obtainMessage(8);
        handler.sendMessage(msg);
    }


    /**
     * Stays -1 until setTargetUserId is called. It is passed to RoomSendBonusPop when the bonus
     * popup opens.
     */
    protected long targetUserId = -1;

    public void setTargetUserId(long targetUserId, int sourceType) {
        this.targetUserId = targetUserId;
    }

    /**
     * Read only by selectPkGift, which returns at once while this is null.
     */
    private PKInfo pkInfo;

    public void setPkInfo(PKInfo pkInfo) {
        this.pkInfo = pkInfo;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public void setFirstChargeListener(RoomFirstChargeListener firstChargeListener) {
        this.firstChargeListener = firstChargeListener;
    }

    public void setPopListener(RoomGiftPopListener popListener) {
        this.popListener = popListener;
    }

    public void setSendToClickListener(RoomSendToClickListener sendToClickListener) {
        this.sendToClickListener = sendToClickListener;
    }

    public void applyParams(HashMap<String, Integer> params) {
    }

    public void setGiftSendListener(GiftSendListener listener) {
        giftSendListener = listener;
    }

    public void setCommonAction(ICommonAction mPacketCommonAction) {
        this.commonAction = mPacketCommonAction;
    }

    public void setCleanRedIconListener(GiftScroller.OnCleanRedIconListener cleanRedIconListener) {
        this.cleanRedIconListener = cleanRedIconListener;
    }

    /**
     * Stores the chosen category index in GiftSendManager.getInstance().currentTab, and stores 0 when there are no
     * categories or only one. The cast assumes getCategories returns an ArrayList.
     */
    protected void selectDefaultCategory() {
        // Every path below ends with a value written to currentTab, so callers can read it right
        // after this returns.
        ArrayList<GiftCategory> categories = (ArrayList<GiftCategory>) GiftDataManager.getInstance().getCategories();
        if (categories == null || categories.size() <= 1) {
            GiftSendManager.getInstance().currentTab = 0;
            return;
        }
        GiftCategory defaultCategory = GiftDataManager.getInstance().getCategoryById(GiftDataManager.getInstance().secondType);
        int index;
        // The index is assigned inside the condition. A category that exists but is missing from
        // the list takes the else branch.
        if (defaultCategory != null && ((index = categories.indexOf(defaultCategory)) > -1)) {
            Vector<Gift> gifts = defaultCategory.getGifts();
            // keep the default category if it has any gift that is not officially pinned
            if (null != gifts) {
                for (int i = 0; i < gifts.size(); i++) {
                    if (gifts.get(i).getOfficialtop() == 0) {
                        GiftSendManager.getInstance().currentTab = index;
                        return;
                    }
                }
            }

            // Reached when the default category's gift list is null or every gift in it is
            // officially pinned. The next tab wins over the previous one. For example, with three
            // categories a default at index 1 gives 2, and a default at index 2 gives 1.
            int newindex = index + 1;
            if (newindex < categories.size() && newindex >= 0) {
                GiftSendManager.getInstance().currentTab = newindex;
                return;
            }

            newindex = index - 1;
            if (newindex >= 0 && newindex < categories.size()) {
                GiftSendManager.getInstance().currentTab = newindex;
                return;
            }
            GiftSendManager.getInstance().currentTab = index;

        } else {
            // Also taken when the category with id secondType is not in the list.
            GiftSendManager.getInstance().currentTab = 0;
        }
    }

    /**
     * Always returns true after telling the listener which position to show again.
     */
    @Override
    public boolean onRefresh() {
        if (popListener != null) {
            popListener.onTabChanged(refreshPosition);
        }
        return true;
    }


    @Override
    public boolean isOutsideTouchable() {
        return true;
    }

    /**
     * Both offsets are 0.
     */
    @Override
    public int getLocationX() {
        return 0;
    }

    @Override
    public int getLocationY() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        // A transparent drawable, so nothing is painted behind the content.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    /**
     * Listeners are cleared first. Next, removeCallbacksAndMessages(null) drops every queued
     * message, so no update runs on a released popup. The singleton selection is then cleared, and
     * any shown stack is dismissed.
     */
    @Override
    public void release() {
        giftSendListener = null;
        extraClickListener = null;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        GiftSendManager.getInstance().clearSelectedItem();
        if (null != popStack && popStack.isShowing()) {
            popStack.dismiss();
        }
    }

    /**
     * The boolean is boxed into msg.obj and unboxed again in case 9.
     */
    public void setRedIconVisible(boolean isVisible) {
        Message msg = this.handler.obtainMessage(9);
        msg.obj = isVisible;
        this.handler.sendMessage(msg);
    }

    protected View rootView;
    protected View.OnClickListener closeClickListener;

    /**
     * Names are shown only for a target with a positive user id or member type. A name longer than 10 by
     * Util.getCharLength is shortened through MessageFormat.truncate with 4.
     */
    public void refreshSenderInfo() {
        // Nothing is refreshed, and no SendToPop is dismissed, while the view or the send target
        // is missing.
        if (null == nickNameView || null == GiftSendManager.getInstance().getSendToMember()) {
            return;
        }
        if (null != GiftSendManager.getInstance().getSendToMember() && (GiftSendManager.getInstance().getSendToMember().getUserId() > 0 || GiftSendManager.getInstance().getSendToMember().memberType > 0)) {
            String nickName = GiftSendManager.getInstance().getSendToMember().getNickName();

            if (!TextUtils.isEmpty(nickName)) {
                String shownickName;
                // The original name is truncated, not shownickName.
                if (Util.getCharLength(nickName) > 10) {
                    shownickName = IChatMessage.MessageFormat.truncate(GiftSendManager.getInstance().getSendToMember().getNickName(), 4);
                } else {
                    shownickName = nickName;
                }
                nickNameView.setText(shownickName);
                // The avatar is loaded at 24dp converted to pixels, using the target's sex and 256
                // portrait URL.
                if (null != avatarView) {
                    avatarView.setVisibility(View.VISIBLE);
                    GlideUtil.loadAvatar(context, GiftSendManager.getInstance().getSendToMember().getSex(), Util.dip2px(24.0F), GiftSendManager.getInstance().getSendToMember().getPortrait256Url(), avatarView);
                }
            }
        }

        // Closes a SendToPop at the top of the stack. This also happens when no name was shown
        // because both user id and member type are 0 or less.
        if (null != popStack && popStack.isShowing() && popStack.getTopPop() instanceof SendToPop) {
            popStack.dismiss();
        }
        if (handler == null) {
            return;
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden icon gives up its layout space.
     */
    protected void updateRedIcon(BaseRoomGiftPop pop, final boolean isVisible) {
        if (redIconView == null) {
            return;
        }
        if (isVisible) {
            redIconView.setVisibility(View.VISIBLE);
        } else {
            redIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Reached through message 4. The three string resources are joined and parsed as HTML, so
     * formatting in them takes effect. A second request while a dialog is showing is ignored.
     */
    private void showStockInsufficientDialog(final StockGift stockGift) {
        if (null == stockGift) return;
        if (stockDialog != null && stockDialog.isShowing()) return;
        Spanned tip = Html.fromHtml(
                context.getString(R.string.kk_gift_stock_insufficient_prefix, stockGift.getName()) +
                        context.getString(R.string.kk_gift_stock_insufficient_middle, String.valueOf(stockGift.getGiftCount())) +
                        context.getString(R.string.kk_gift_stock_insufficient_suffix, stockGift.getUnit())
        );
        stockDialog = new KKDialog.Builder(context)
                .setMessage(tip)
                .setPositiveButton(R.string.kk_gift_stock_send, dialog -> {
                    // Target and selection are checked again on press, because they can change
                    // while the dialog is open. This path assumes a send-to member is set.
                    if (GiftSendManager.getInstance().isSendToAll()) {
                        Util.showToast(R.string.kk_send_to_who);
                        return;
                    }
                    if (GiftSendManager.getInstance().getSendToMember().getUserId() <= 0) {
                        Util.showToast(R.string.kk_send_to_who);
                        return;
                    }
                    GiftItem giftItem = GiftSendManager.getInstance().getSelectedGift();
                    if (giftItem == null || !giftItem.hasGift()) {
                        Util.showToast(R.string.kk_select_a_gift);
                        return;
                    }
                    final Gift gift = giftItem.gift;
                    if (gift == null) {
                        Util.showToast(R.string.kk_select_a_gift);
                        return;
                    }

                    // The gift sent is the current selection, but the count is the whole stock
                    // count of the StockGift the dialog was built for. The listener hears
                    // onStockDialogDismiss before the send, and the dismiss listener tells it
                    // again when the dialog closes.
                    if (gift instanceof StockGift) {
                        if (popListener != null) {
                            popListener.onStockDialogDismiss();
                        }
                        if (giftSendListener != null && !GiftSendManager.getInstance().isSendToAll()) {
                            giftSendListener.onGiftSend(gift, GiftSendManager.getInstance().getSendToMembers(), (int) stockGift.getGiftCount(), true);
                        }
                    }
                    stockDialog.dismiss();
                }).create();
        // Runs on every dismissal, whether by the button or otherwise.
        stockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stockDialog = null;
                if (popListener != null) {
                    popListener.onStockDialogDismiss();
                }
            }
        });
        stockDialog.show();
    }

    protected long pkId;

    /**
     * Team A is checked before team B. A gift is picked only when a team's actor is the current
     * target and it has a PK gift.
     */
    protected void selectPkGift(final boolean sendToChoice) {
        if (this.pkInfo == null) {
            return;
        }
        final PKTeamInfo teamA = pkInfo.teamA;
        final PKTeamInfo teamB = pkInfo.teamB;
        if (teamA != null && teamA.userId == GiftSendManager.getInstance().getSendToMember().getUserId() && teamA.pkGiftId > 0) {
            // fetchGift is given an empty callback array, and the gift it returns is used
            // directly.
            Gift gift = GiftDataManager.getInstance().fetchGift(teamA.pkGiftId, new Callback1[0]);
            selectGiftItem(new GiftItem(gift), sendToChoice);
        } else if (teamB != null && teamB.userId == GiftSendManager.getInstance().getSendToMember().getUserId() && teamB.pkGiftId > 0) {
            Gift gift = GiftDataManager.getInstance().fetchGift(teamB.pkGiftId, new Callback1[0]);
            selectGiftItem(new GiftItem(gift), sendToChoice);
        }
    }

    /**
     * Nothing happens unless the item has a gift. The list is refreshed and
     * scrolled only when sendToChoice is set.
     */
    private void selectGiftItem(GiftItem giftItem, boolean sendToChoice) {
        if (null != giftItem && giftItem.hasGift() && giftItem.gift != null) {
            // The value from getCategoryIndexOfGift serves both as openGiftTabIndex and as the key
            // for getGiftCategory.
            int categoryId = GiftDataManager.getInstance().getCategoryIndexOfGift((long) giftItem.gift.getId());
            GiftCategory giftCategory = GiftDataManager.getInstance().getGiftCategory(categoryId);
            int giftId = GiftDataManager.getInstance().getGiftPosition((long) giftItem.gift.getId());
            GiftSendManager.getInstance().setSelectedGift(giftItem);
            GiftSendManager.getInstance().selectedPage = giftId / 8;
            GiftSendManager.getInstance().openGiftTabIndex = categoryId;

            if (sendToChoice) {
                GiftSendManager.getInstance().setSelectedGift(giftItem);
                GiftSendManager.getInstance().selectGift(giftItem, categoryId, giftCategory);
                updateGiftList(giftCategory, true, false);
            }
        }
    }

    /**
     * Called from this class with needScroll true and isPkPop false.
     */
    protected abstract void updateGiftList(GiftCategory currentCagegory, boolean needScroll, boolean isPkPop);

    /**
     * Sees every message before the base switch. Returning true stops the switch for that message.
     */
    protected abstract boolean handleCustomMessage(Message msg);

    // requests the category's gifts over the socket when it is empty or when forced
    protected void checkRefreshCategory(GiftCategory category, boolean force) {
        // Only categories whose id is 256 are handled. Null and other types send nothing.
        if (category != null && category.getCategoryId() == 256) {
            // An empty category sends the query. A filled one sends it only when force is set.
            if (category.getGifts().size() <= 0) {
                sendCommonMessage();
            } else if (force) {
                sendCommonMessage();
            }
        }
    }

    /**
     * The checks run in the order written, so if two type fields hold the same value, the earlier
     * one decides. The result is null for any other type.
     */
    protected String getCategoryEventId(int categoryType) {
        if (categoryType == GiftDataManager.getInstance().sixthType) {
            return "30904";
        }
        if (categoryType == 256) {
            return "30905";
        }
        if (categoryType == GiftDataManager.getInstance().thirdType) {
            return "30902";
        }
        if (categoryType == GiftDataManager.getInstance().secondType) {
            return "30901";
        }
        if (categoryType == GiftDataManager.getInstance().fifthType) {
            return "30903";
        }
        if (categoryType == GiftDataManager.getInstance().firstType) {
            return "30918";
        }
        return null;
    }

    /**
     * Compares the sort index, not the category id.
     */
    protected boolean isCategoryTypeTwo(GiftCategory category) {
        return category != null && category.getSortIndex() == 2;
    }

    public void setTouchGiftListener(TouchGiftListener listener) {
        this.touchGiftListener = listener;
    }

    /**
     * Guarded by Util.canClick() before anything else. When the item is present and is the bonus item, the else
     * branch always returns, so the send path below isSendBlocked runs only when there is no item
     * or is not the bonus item, and the user is no visitor.
     */
    View.OnClickListener sendGiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Util.canClick()) {
                return;
            }

            // Read once. The dialog and callback lambdas below capture this item, not any later
            // selection.
            final GiftItem giftItem = GiftSendManager.getInstance().getSelectedGift();

            if (null == giftItem || !giftItem.isBonus()) {
                MeshowUtilActionEvent.sendKeyValueEvent("309", "30909", "param", "1");
                CommonSetting.getInstance().setRechargePage("309");
                // For a visitor, only canSend() is asked and its result is ignored. Event param
                // "2" is logged after the "1" above.
                if (MeshowSetting.getInstance().isVisitor()) {
                    if (giftSendListener != null) {
                        giftSendListener.canSend();
                    }
                    MeshowUtilActionEvent.sendKeyValueEvent("309", "30909", "param", "2");
                    return;
                }
            } else {
                // A restricted app only notifies the listener and asks for dismissal. Nothing is
                // sent and no bonus popup opens.
                if (KKCommonApplication.getInstance().isRestricted()) {
                    if (null != popListener) {
                        popListener.onSendStart();
                    }
                    if (popListener != null) {
                        popListener.onDismissRequest();
                    }
                } else if (!giftSendListener.canSend()) {
                    if (popListener != null) {
                        popListener.onDismissRequest();
                    }
                    // Reached when the app is not restricted and canSend() refuses. The bonus popup is pushed
                    // on the same stack and gets its gravity from alignTop.
                    final RoomSendBonusPop bonusPop = new RoomSendBonusPop(context, alignTop, targetUserId, popStack);
                    bonusPop.loadBalance();
                    popStack.push(bonusPop);
                    // The soft input mode is set twice. The second call, ADJUST_RESIZE, is the
                    // value that remains.
                    bonusPop.getPopStack().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                    bonusPop.getPopStack().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    if (alignTop) {
                        popStack.show(Gravity.RIGHT);
                    } else {
                        popStack.show(Gravity.BOTTOM);
                    }
                }
                return;
            }

            // Subclasses can stop the send here, after the visitor and bonus checks and before any
            // toast or dialog.
            if (isSendBlocked()) {
                return;
            }

            // An item without a gift falls through both branches and sends nothing.
            if (null == giftItem) {
                Util.showToast(R.string.kk_select_a_gift);
            } else if (giftItem.hasGift()) {
                if (GiftSendManager.getInstance().isSendToAll()) {
                    Util.showToast(R.string.kk_send_to_who);
                } else {

                    // The first-charge check is skipped only on a tab whose category id is 256. A
                    // missing category still goes through it.
                    GiftCategory category = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab);
                    if ((category == null || category.getCategoryId() != 256) && firstChargeListener != null
                            && firstChargeListener.shouldInterceptFirstCharge()) {
                        return;
                    }

                    final Gift gift = giftItem.gift;
                    if (gift == null) {
                        Util.showToast(R.string.kk_select_a_gift);
                        return;
                    }

                    // A highlighted item shows the reminder dialog instead of sending. Sending
                    // then happens only from its positive button.
                    if (giftItem.highlighted && shouldShowRemind()) {
                        final Dialog remindDialog = new KKDialog.Builder(context)
                                .setCheckBox(AppConfig.getInstance().getConfig().isDreamShopShowTips() ? context.getString(R.string.kk_no_more_remind_week) : "", false)
                                .setTitle(R.string.kk_gold_task_sign_rule_tip)
                                .setMessage((CharSequence) AppConfig.getInstance().getConfig().getDreamShopPopText())
                                .setPositiveButton(R.string.kk_sure, dialog -> {
                                    if (gift == null) {
                                        return;
                                    }
                                    // The amount is the gift count times the receivers, so a count of 3 to 2
                                    // receivers checks 6. When the check returns true, sending
                                    // happens only through the callback, with the count it
                                    // supplies.
                                    if (gift.checkMoneyEnough(context, GiftSendManager.getInstance().getGiftCount() * GiftSendManager.getInstance().getSendToMembers().size(), (count) -> {
                                        // Storing the close time when the box is ticked keeps
                                        // shouldShowRemind false for the next week.
                                        if (dialog.isChecked()) {
                                            CommonSetting.getInstance().setDreamshopRemindDialogCloseTime(System.currentTimeMillis());
                                        }
                                        if (giftSendListener != null) {
                                            giftSendListener.onGiftSend(gift, GiftSendManager.getInstance().getSendToMembers(), count, false);
                                            GiftSendManager.getInstance().onGiftSent();
                                        }
                                    })) {
                                        return;
                                    }
                                    if (dialog.isChecked()) {
                                        CommonSetting.getInstance().setDreamshopRemindDialogCloseTime(System.currentTimeMillis());
                                    }
                                    sendGift(gift, giftItem);
                                }).create();

                        remindDialog.show();
                        return;
                    }

                    if (gift instanceof StockGift) {
                        // For stock gifts the callback sends the whole stock count, not the chosen count.
                        // shouldCheckStock is true only for items that are not highlighted.
                        if (((StockGift) gift).checkEnough(context, GiftSendManager.getInstance().getGiftCount() * GiftSendManager.getInstance().getSendToMembers().size(), () -> {
                            if (giftSendListener != null) {
                                giftSendListener.onGiftSend(gift, GiftSendManager.getInstance().getSendToMembers(), (int) ((StockGift) gift).getGiftCount(), !giftItem.highlighted);
                                GiftSendManager.getInstance().onGiftSent();
                            }
                        })) {
                            return;
                        }
                    } else {
                        // Non-stock gifts pass the count chosen by the money check to the
                        // callback.
                        if (gift.checkMoneyEnough(context, GiftSendManager.getInstance().getGiftCount() * GiftSendManager.getInstance().getSendToMembers().size(), (count) -> {
                            if (giftSendListener != null) {
                                giftSendListener.onGiftSend(gift, GiftSendManager.getInstance().getSendToMembers(), count, !giftItem.highlighted);
                                GiftSendManager.getInstance().onGiftSent();
                            }
                        })) {
                            return;
                        }
                    }
                    // Reached only when the enough-check returned false, so the gift is sent
                    // directly with the chosen count.
                    sendGift(gift, giftItem);


                }
            }
        }
    };

    /**
     * Defaults to false, so the base class never blocks. Subclasses override it.
     */
    protected boolean isSendBlocked() {
        return false;
    }

    /**
     * Here onGiftSent() runs before onGiftSend, while in the callbacks above it runs after. The event is
     * logged even when no listener is set, with param "4" or "3" depending on GiftGuideDialog.isGuideShown.
     */
    private void sendGift(Gift gift, GiftItem giftItem) {
        if (giftSendListener != null) {
            GiftSendManager.getInstance().onGiftSent();
            giftSendListener.onGiftSend(gift, GiftSendManager.getInstance().getSendToMembers(), GiftSendManager.getInstance().getGiftCount(), !giftItem.highlighted);
        }

        // Logged on every call to sendGift.
        MeshowUtilActionEvent.sendKeyValueEvent("309", "30909", "param", GiftGuideDialog.isGuideShown ? "4" : "3");
    }

    /**
     * Because dispatchMessage is overridden instead of handleMessage, messages posted with a
     * Runnable also come here and reach this switch rather than the Runnable. Once the popup has
     * been collected, every message is dropped.
     */
    protected static class MyHandler extends Handler {

        private WeakReference<BaseRoomGiftPop> popRef;

        public MyHandler(BaseRoomGiftPop pop) {
            popRef = new WeakReference<>(pop);
        }

        @Override
        public void dispatchMessage(Message msg) {
            BaseRoomGiftPop pop = popRef.get();
            if (pop == null) {
                return;
            }
            boolean handled = pop.handleCustomMessage(msg);
            if (handled) {
                return;
            }
            switch (msg.what) {
                case 1://礼物加载完成
                    // rootView must be set, with a loading_progress view in it, before messages 1,
                    // 2 or 7 arrive, or this lookup fails.
                    pop.rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    pop.reloadGifts();
                    break;
                case 2: {//礼物类别加载完成
                    pop.rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    GiftCategory currentCagegory = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().currentTab);
                    if (currentCagegory != null) {
                        // Only a category with id 256 is refreshed here. Other tabs are left as
                        // they are.
                        if (currentCagegory.getCategoryId() == 256)
                            pop.updateGiftList(currentCagegory, true, false);
                    }
                    break;
                }
                case 4:
                    // msg.obj must be a StockGift or null. Null returns inside the method, and any
                    // other type throws ClassCastException.
                    pop.showStockInsufficientDialog((StockGift) msg.obj);
                    break;
                case 5:
                    // The same SendToPop dismissal as in refreshSenderInfo, posted as message 5.
                    if (null != pop.popStack && pop.popStack.isShowing() && pop.popStack.getTopPop() instanceof SendToPop) {
                        pop.popStack.dismiss();
                    }
                    break;
                case 6: {
                    if (null == pop.nickNameView) {
                        break;
                    }
                    // Stores the nickname view's screen position into the array the subclass
                    // allocated.
                    pop.nickNameView.getLocationOnScreen(pop.locationOnScreen);
                    break;
                }
                case 7: {
                    pop.rootView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
                    break;
                }
                case 9:
                    // msg.obj must be a Boolean. A null obj would throw when unboxed.
                    pop.updateRedIcon(pop, (boolean) msg.obj);
                    break;
                // Message 8 and any other code not consumed by handleCustomMessage is ignored.
                default:
                    break;
            }
        }
    }
}
