package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.room.R;

/**
 * Guides a new viewer to send a gift: once the room starts, the guide timer of the bottom line
 * starts, and after a while without a gift a dialog offers the gift panel. A gift sent by the
 * user closes the guide.
 */
public class SendGiftGuideManager extends BaseMeshowVertManager {

    static final int GUIDE_DELAY_MILLIS = 60 * 1000;

    private final View root;
    private final RoomListener.SendGiftGuideListener listener;
    private KKDialog guideDialog;
    private final Runnable showGuide = this::showGuide;

    public SendGiftGuideManager(View root, RoomListener.SendGiftGuideListener listener) {
        this.root = root;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStartGuideTimer();
        }
        handlerCheck.removeCallback(showGuide);
        postDelayed(showGuide, GUIDE_DELAY_MILLIS);
    }

    private void showGuide() {
        if (root == null || root.getContext() == null || guideDialog != null) {
            return;
        }
        guideDialog = new KKDialog.Builder(root.getContext())
                .setMessage(R.string.kk_room_send_gift_guide)
                .setPositiveButton(R.string.kk_sure, dialog -> {
                    if (listener != null) {
                        listener.onShowGiftGuide();
                    }
                })
                .setNegativeButton(R.string.kk_cancel)
                .create();
        guideDialog.setOnDismissListener(d -> guideDialog = null);
        guideDialog.show();
    }

    /** The guide dialog while it is open, else null. */
    public KKDialog getGuideDialog() {
        return guideDialog;
    }

    public void dismissGuide(KKDialog dialog) {
        handlerCheck.removeCallback(showGuide);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        guideDialog = null;
    }

    @Override
    public void release() {
        super.release();
        dismissGuide(guideDialog);
    }
}
