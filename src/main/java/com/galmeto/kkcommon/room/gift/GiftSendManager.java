package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkbasiclib.callbacks.Callback0;

import java.util.ArrayList;
import java.util.Vector;

/**
 * What the gift panel has chosen: the current category tab, the selected gift, how many to send
 * and to whom. Selection listeners hear when the selection is changed from outside the panel
 * (e.g. a stock gift that ran out).
 */
public class GiftSendManager {

	private static GiftSendManager instance;

	/** Index of the category shown, in GiftDataManager's categories. */
	public int currentTab;
	/** Index of the selected gift in its category. */
	public int selectedGiftIndex;
	/** A tab to open the panel at, or -1. */
	public int openTabIndex = -1;
	/** The tab of a gift to open the panel at (openGiftId), or -1. */
	public int openGiftTabIndex = -1;
	public int openGiftId;
	public GiftItem selectedItem;
	/** The page (of 8 gifts) of its category that the selected gift is on. */
	public int selectedPage;

	private int giftCount = 1;
	/** True while the user types his own count instead of choosing one. */
	private boolean customCount;
	private GiftRoomMember sendTarget;
	private GiftRoomMember sendToMember;
	private boolean sendToAll;
	private final ArrayList<GiftRoomMember> members = new ArrayList<>();
	private final ArrayList<Callback0> selectionListeners = new ArrayList<>();

	public static synchronized GiftSendManager getInstance() {
		if (instance == null) {
			instance = new GiftSendManager();
		}
		return instance;
	}

	public GiftItem getSelectedGift() {
		return selectedItem;
	}

	public void setSelectedGift(GiftItem item) {
		selectedItem = item;
	}

	public void clearSelectedItem() {
		selectedItem = null;
		selectedGiftIndex = 0;
	}

	public void addSelectionListener(Callback0 listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(Callback0 listener) {
		selectionListeners.remove(listener);
	}

	public void notifySelectionChanged() {
		for (Callback0 listener : new ArrayList<>(selectionListeners)) {
			listener.invoke();
		}
	}

	/** Selects the first gift of the category (tab), when it has one. */
	public void selectDefaultGift(int tab, GiftCategory category) {
		currentTab = tab;
		selectedGiftIndex = 0;
		selectedItem = null;
		if (category != null) {
			Vector<Gift> gifts = category.getGifts();
			if (gifts != null && !gifts.isEmpty()) {
				selectedItem = new GiftItem(gifts.get(0));
			}
		}
	}

	/** Shows the tab asked for by openTabIndex, once. */
	public void openTab() {
		currentTab = openTabIndex;
		openTabIndex = -1;
		clearSelectedItem();
	}

	/** Shows the tab of the gift asked for (openGiftTabIndex, openGiftId) with that gift selected, once. */
	public void openGift() {
		currentTab = openGiftTabIndex;
		openGiftTabIndex = -1;
		clearSelectedItem();
		GiftCategory category = GiftDataManager.getInstance().getGiftCategory(currentTab);
		if (category != null) {
			Vector<Gift> gifts = category.getGifts();
			for (int i = 0; i < gifts.size(); i++) {
				if (gifts.get(i).getId() == openGiftId) {
					selectedItem = new GiftItem(gifts.get(i));
					selectedGiftIndex = i;
				}
			}
		}
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
		customCount = false;
	}

	public void selectCustomCount() {
		customCount = true;
	}

	/** The count the user typed (0 for none): the next send uses it. */
	public void setCustomCount(int giftCount) {
		this.giftCount = giftCount;
		customCount = true;
	}

	public boolean isCustomCount() {
		return customCount;
	}

	/** Who a gift sent from outside the panel goes to (e.g. the room owner). */
	public GiftRoomMember getSendTarget() {
		return sendTarget;
	}

	public void setSendTarget(GiftRoomMember sendTarget) {
		this.sendTarget = sendTarget;
	}

	/** The members a gift can be sent to in this room. */
	public ArrayList<GiftRoomMember> getMembers() {
		return members;
	}

	public GiftRoomMember getSendToMember() {
		return sendToMember;
	}

	public void setSendToMember(GiftRoomMember member) {
		sendToMember = member;
		sendToAll = false;
	}

	public boolean isSendToAll() {
		return sendToAll;
	}

	public void setSendToAll(boolean sendToAll) {
		this.sendToAll = sendToAll;
	}

	/** Whom the panel sends to: every member when sending to all, else the chosen member. */
	public ArrayList<GiftRoomMember> getSendToMembers() {
		if (sendToAll) {
			return new ArrayList<>(members);
		}
		ArrayList<GiftRoomMember> list = new ArrayList<>();
		if (sendToMember != null) {
			list.add(sendToMember);
		}
		return list;
	}

	/** Selects the gift on the tab of its category. */
	public void selectGift(GiftItem item, int tab, GiftCategory category) {
		currentTab = tab;
		selectedItem = item;
		selectedGiftIndex = category == null || item == null ? 0 : Math.max(0, category.getGifts().indexOf(item.gift));
	}

	/** A gift was sent: a count the user typed is not kept for the next one. */
	public void onGiftSent() {
		customCount = false;
	}
}
