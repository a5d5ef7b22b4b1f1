package com.galmeto.meshow.room;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The room's invitation dialog (to buy a VIP or to take a new nickname): a title, a message and
 * the answer buttons; the builder keeps the dialog it made, so the room closes it when it leaves.
 */
public class BuyVipDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        private AlertDialog dialog;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public AlertDialog create() {
            dialog = builder.create();
            return dialog;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
