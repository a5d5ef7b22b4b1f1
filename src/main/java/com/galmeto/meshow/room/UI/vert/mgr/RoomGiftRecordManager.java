/*
 * Stores the user id, views and listener it is built with, and closes the room's pop stack when
 * asked.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;

/** The user's gift records in the room; its pop shows in the room's pop stack. */
public class RoomGiftRecordManager extends BaseMeshowVertManager {

    private final View root;
    private final Context context;
    private final long userId;
    private final RoomPopStack popStack;
    private final IRoomGiftRecordManagerLister listener;

    public RoomGiftRecordManager(View root, Context context, long userId, RoomPopStack popStack, IRoomGiftRecordManagerLister listener) {
        this.root = root;
        this.context = context;
        this.userId = userId;
        this.popStack = popStack;
        this.listener = listener;
    }

    /**
     * Does nothing when there is no stack or it is not showing, so repeated calls do nothing more.
     */
    public void dismiss() {
        if (popStack != null && popStack.isShowing()) {
            popStack.dismiss();
        }
    }

    public interface IRoomGiftRecordManagerLister {
        void onUserClick(long userId);
    }
}
