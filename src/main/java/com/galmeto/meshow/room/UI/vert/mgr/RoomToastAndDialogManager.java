/*
 * Turns ToastMsgParser messages into one of three things: a toast, a single dialog on the
 * fragment's activity, or a tip text view. The tip view is lazily added to the fragment's root
 * view and hidden by a posted Runnable after the message's duration. dismissAll, also run on
 * destroy, closes the dialog and hides the tip at once.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.socket.parser.ToastMsgParser;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * Shows what the room socket asks the user to be told: a toast, a dialog, or a tip over the room
 * that goes away after its duration (seconds).
 */
public class RoomToastAndDialogManager extends BaseMeshowVertManager {

    /**
     * Used when the message carries no positive duration.
     */
    static final long DEFAULT_TIP_SECONDS = 3;

    private final BaseKKFragment fragment;
    private Dialog dialog;
    private TextView tipView;
    private final Runnable hideTip = () -> {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    };

    public RoomToastAndDialogManager(BaseKKFragment fragment) {
        this.fragment = fragment;
    }

    public void showToast(ToastMsgParser parser) {
        if (!TextUtils.isEmpty(parser.getContent())) {
            Util.showToast(parser.getContent());
        }
    }

    public void showDialog(ToastMsgParser parser) {
        Context context = fragment.getActivity();
        if (context == null) {
            return;
        }
        // Only one dialog at a time: a new message replaces the one shown.
        dismissDialog();
        KKDialog.Builder builder = new KKDialog.Builder(context).setMessage(parser.getContent())
                .setSingleButton().setPositiveButton(R.string.kk_sure, null);
        if (!TextUtils.isEmpty(parser.getTitle())) {
            builder.setTitle(parser.getTitle());
        }
        dialog = builder.create();
        dialog.show();
    }

    public void showTip(ToastMsgParser parser) {
        View root = fragment.getView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        if (tipView == null) {
            tipView = new TextView(root.getContext());
            ((ViewGroup) root).addView(tipView);
        }
        tipView.setText(parser.getContent());
        tipView.setVisibility(View.VISIBLE);
        // Dropping the earlier hide first gives each new tip its full time; otherwise a hide
        // posted for the previous tip could cut it short.
        tipView.removeCallbacks(hideTip);
        // A duration of 5 gives 5000 ms, while 0 or a negative value falls back to 3 s, or 3000
        // ms.
        long seconds = parser.getDuration() > 0 ? parser.getDuration() : DEFAULT_TIP_SECONDS;
        tipView.postDelayed(hideTip, seconds * 1000);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void dismissAll() {
        dismissDialog();
        if (tipView != null) {
            tipView.removeCallbacks(hideTip);
            // Hides the tip right away instead of waiting for the posted hide.
            hideTip.run();
        }
    }

    @Override
    public void destroy() {
        dismissAll();
        super.destroy();
    }
}
