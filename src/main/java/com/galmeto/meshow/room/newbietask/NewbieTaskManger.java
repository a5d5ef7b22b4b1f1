/*
 * Tracks two newbie tasks, a chat line and a gift from the user, and keeps a guide text view in
 * the given layout in step with them. onStart adds the guide only while tasks are left; onChatSent
 * and onGiftSent mark a task done only when the member's id is the user's. A finished task
 * refreshes the guide, and finishing the second one calls onSendGuideMessage. The done flags are
 * static, so they outlive any one manager for the whole process; release takes the guide out of
 * the layout.
 */
package com.galmeto.meshow.room.newbietask;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

/**
 * The newbie tasks of the room: say something in the chat and send a gift. While a task is open,
 * a guide shows in the chat bar; a tap on it opens the guide dialog of the next task. When both
 * are done the room is told (onSendGuideMessage) and the guide goes.
 */
public class NewbieTaskManger extends BaseMeshowVertManager {

    /** Done tasks, for this run of the app. */
    static boolean chatDone;
    /**
     * Static and shared by every manager, so a manager made later in the same process starts with
     * the tasks already done.
     */
    static boolean giftDone;

    private final Context context;
    private final View root;
    private final RoomPopStack popStack;
    private final LinearLayout guideLayout;
    private ITaskGuideCallBack callBack;
    private TextView guideView;

    public NewbieTaskManger(Context context, View root, RoomPopStack popStack, LinearLayout guideLayout) {
        this.context = context;
        this.root = root;
        this.popStack = popStack;
        this.guideLayout = guideLayout;
    }

    public void setTaskGuideCallBack(ITaskGuideCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onStart() {
        // Nothing is shown when both tasks are done, when there is no layout to hold the guide, or
        // for a user id of 0 or less.
        if (isDone() || guideLayout == null || MeshowSetting.getInstance().getUserId() <= 0) {
            return;
        }
        // The view is made once until release, so a repeated onStart only refreshes it instead of
        // adding a second view.
        if (guideView == null) {
            guideView = new TextView(context);
            guideView.setOnClickListener(v -> onGuideClick());
            guideLayout.addView(guideView);
        }
        updateGuide();
        if (callBack != null) {
            callBack.onGuideShow();
        }
    }

    private void onGuideClick() {
        KKDialog.OnClickListener go = dialog -> {
            if (callBack != null) {
                callBack.onGuideAction();
            }
        };
        // The chat task comes first: its dialog shows until chatDone, then the gift dialog does.
        // The positive button of either dialog reports onGuideAction.
        if (!chatDone) {
            ChatGuideDialog.show(context, go);
        } else {
            GiftGuideDialog.show(context, go);
        }
    }

    private void updateGuide() {
        if (guideView == null) {
            return;
        }
        if (isDone()) {
            guideView.setVisibility(View.GONE);
        } else {
            guideView.setVisibility(View.VISIBLE);
            // The guide text is the same string as the next task's dialog message.
            guideView.setText(chatDone ? R.string.kk_room_newbie_gift_guide : R.string.kk_room_newbie_chat_guide);
        }
    }

    public boolean isDone() {
        return chatDone && giftDone;
    }

    private static boolean isMe(RoomMember member) {
        return member != null && member.getUserId() == MeshowSetting.getInstance().getUserId();
    }

    public void onChatSent(RoomMember from) {
        // The done check makes each task count once; a repeat, a member who is not the user, or a
        // null member changes nothing.
        if (isMe(from) && !chatDone) {
            chatDone = true;
            onTaskDone();
        }
    }

    public void onGiftSent(RoomMember sender) {
        if (isMe(sender) && !giftDone) {
            giftDone = true;
            onTaskDone();
        }
    }

    private void onTaskDone() {
        updateGuide();
        // onTaskDone runs only when a flag turns true here, so the call that sets the second flag
        // is the one that reports onSendGuideMessage.
        if (isDone() && callBack != null) {
            callBack.onSendGuideMessage();
        }
    }

    @Override
    public void release() {
        super.release();
        if (guideView != null && guideLayout != null) {
            guideLayout.removeView(guideView);
        }
        // Clearing the reference lets a later onStart build and add a fresh view.
        guideView = null;
    }

    public interface ITaskGuideCallBack {
        void onSendGuideMessage();

        void onGuideClose();

        void onGuideShow();

        void onGuideAction();
    }
}
