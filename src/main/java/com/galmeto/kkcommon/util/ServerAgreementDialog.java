package com.galmeto.kkcommon.util;

import android.app.Activity;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;

/**
 * The service agreement and privacy policy, shown until the user accepts them. Declining asks once
 * more; declining again calls onDecline, accepting calls onAccept and is remembered.
 */
public class ServerAgreementDialog {

	private final Activity activity;
	private final KKDialog.OnClickListener onDecline;
	private final KKDialog.OnClickListener onAccept;
	private KKDialog dialog;

	public ServerAgreementDialog(Activity activity, KKDialog.OnClickListener onDecline, KKDialog.OnClickListener onAccept) {
		this.activity = activity;
		this.onDecline = onDecline;
		this.onAccept = onAccept;
	}

	/** Shows the agreement unless it was accepted before; returns whether it is shown. */
	public boolean showIfNeeded() {
		if (CommonSetting.getInstance().isAgreementAccepted()) {
			return false;
		}
		showAgreement();
		return true;
	}

	private void showAgreement() {
		dialog = new KKDialog.Builder(activity).setTitle(activity.getString(R.string.kk_agreement_title))
				.setMessage(R.string.kk_agreement_message).setCancelable(false)
				.setPositiveButton(R.string.kk_agreement_agree, d -> {
					CommonSetting.getInstance().setAgreementAccepted(true);
					onAccept.onClick(d);
				})
				.setNegativeButton(R.string.kk_agreement_disagree, d -> showConfirm())
				.create();
		dialog.show();
	}

	private void showConfirm() {
		dialog = new KKDialog.Builder(activity).setNoTitle().setMessage(R.string.kk_agreement_confirm)
				.setCancelable(false)
				.setPositiveButton(R.string.kk_agreement_read_again, d -> showAgreement())
				.setNegativeButton(R.string.kk_agreement_exit, onDecline)
				.create();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
