/*
 * Shows one confirm dialog naming a user's honor and calls the listener's onClose when that dialog
 * is dismissed; a newer showHonor call replaces the dialog that is open.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.room.R;

/** The honor board of a user of the room; the room hears when it closes. */
public class RoomHonorManager extends BaseMeshowVertManager {

    private final Context context;
    private final View root;
    private final RoomPopStack popStack;
    private final RoomListener.RoomHonorListener listener;
    private Dialog honorDialog;

    public RoomHonorManager(Context context, View root, RoomPopStack popStack, RoomListener.RoomHonorListener listener) {
        this.context = context;
        this.root = root;
        this.popStack = popStack;
        this.listener = listener;
    }

    public void showHonor(long userId) {
        // The replaced dialog's dismiss listener is removed before it is closed, so it does not
        // report onClose; only the dialog the user finally dismisses does.
        if (honorDialog != null && honorDialog.isShowing()) {
            honorDialog.setOnDismissListener(null);
            honorDialog.dismiss();
        }
        honorDialog = new KKDialog.Builder(context)
                .setMessage(context.getString(R.string.kk_room_honor_of, userId))
                .setSingleButton().setPositiveButton(R.string.kk_sure, null)
                .create();
        // A null listener is allowed; the dismiss then reports nothing.
        honorDialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        honorDialog.show();
    }

    public boolean isShowing() {
        // False before the first showHonor call.
        return honorDialog != null && honorDialog.isShowing();
    }
}
