/*
 * Builds a message dialog entirely in code. Builder collects texts, listeners and flags, and
 * create() stacks the optional title, the message, an optional check box and a right-aligned row
 * of buttons inside a rounded white card. Each button's click handler calls its listener, if there
 * is one, and then dismisses the dialog. The dialog keeps only the check box, so isChecked can be
 * read from a listener or after the dialog closes.
 */
package com.galmeto.kkcommon.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

/**
 * The app's message dialog: an optional title, a message and one or two buttons. Built with
 * {@link Builder}; a button's listener runs before the dialog closes.
 */
public class KKDialog extends Dialog {

	public interface OnClickListener {
		void onClick(KKDialog dialog);
	}

	/**
	 * Set by create() only when a check box text was given; otherwise it stays null, which
	 * isChecked reads as unticked.
	 */
	private android.widget.CheckBox checkBox;

	private KKDialog(Context context) {
		super(context);
	}

	/** True when the dialog has a check box and it is ticked. */
	public boolean isChecked() {
		return checkBox != null && checkBox.isChecked();
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence positiveText;
		private OnClickListener positiveListener;
		private CharSequence negativeText;
		private OnClickListener negativeListener;
		private boolean singleButton;
		private boolean cancelable = true;
		private CharSequence checkText;
		private boolean checked;

		/**
		 * The title and both button texts start from the library's string resources. A dialog
		 * therefore shows a default title unless setNoTitle or an empty title is set, and its
		 * positive button has text but no listener.
		 */
		public Builder(Context context) {
			this.context = context;
			this.title = context.getString(R.string.kk_dialog_title);
			this.positiveText = context.getString(R.string.kk_sure);
			this.negativeText = context.getString(R.string.kk_cancel);
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int resId) {
			return setTitle(context.getString(resId));
		}

		public Builder setNoTitle() {
			this.title = null;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int resId) {
			return setMessage(context.getString(resId));
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			this.positiveText = context.getString(textId);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * A null listener means a tap on this button only dismisses the dialog.
		 */
		public Builder setNegativeButton(int textId) {
			return setNegativeButton(textId, null);
		}

		public Builder setNegativeButton(int textId, OnClickListener listener) {
			this.negativeText = context.getString(textId);
			this.negativeListener = listener;
			return this;
		}

		/** Only the positive button is shown. */
		public Builder setSingleButton() {
			this.singleButton = true;
			return this;
		}

		/** A check box under the message (e.g. "do not remind me again"), ticked or not. */
		public Builder setCheckBox(CharSequence text, boolean checked) {
			this.checkText = text;
			this.checked = checked;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public KKDialog create() {
			KKDialog dialog = new KKDialog(context);
			// The window feature must be requested before setContentView below, because Android
			// rejects it once the content is set.
			dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			// With cancelable true (the default), the back key can close the dialog without
			// running any button listener.
			dialog.setCancelable(cancelable);
			// Converts 20dp to pixels with rounding. At density 2 this gives 40px, so the bottom
			// padding is 20px.
			int padding = Util.dip2px(context, 20);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(padding, padding, padding, padding / 2);
			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.WHITE);
			background.setCornerRadius(Util.dip2px(context, 8));
			root.setBackground(background);
			if (!TextUtils.isEmpty(title)) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setTextColor(Color.BLACK);
				titleView.setGravity(Gravity.CENTER);
				titleView.setPadding(0, 0, 0, padding / 2);
				root.addView(titleView);
			}
			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setTextSize(15);
			messageView.setTextColor(Color.DKGRAY);
			root.addView(messageView);
			// Only null is checked, not emptiness, so an empty text still adds a check box with no
			// label.
			if (checkText != null) {
				dialog.checkBox = new android.widget.CheckBox(context);
				dialog.checkBox.setText(checkText);
				dialog.checkBox.setChecked(checked);
				root.addView(dialog.checkBox);
			}
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			buttons.setPadding(0, padding / 2, 0, 0);
			// The negative button is added first so that, with END gravity, the positive one sits
			// rightmost.
			if (!singleButton) {
				buttons.addView(button(dialog, negativeText, negativeListener, Color.GRAY));
			}
			buttons.addView(button(dialog, positiveText, positiveListener, Color.rgb(0xff, 0x55, 0x33)));
			root.addView(buttons);
			dialog.setContentView(root);
			return dialog;
		}

		private Button button(KKDialog dialog, CharSequence text, OnClickListener listener, int color) {
			Button button = new Button(context);
			button.setText(text);
			button.setTextColor(color);
			button.setBackgroundColor(Color.TRANSPARENT);
			// The listener runs before dismiss, so it can still read isChecked or open a follow-up
			// dialog. A listener that throws skips the dismiss.
			button.setOnClickListener(v -> {
				if (listener != null) {
					listener.onClick(dialog);
				}
				dialog.dismiss();
			});
			return button;
		}
	}
}
