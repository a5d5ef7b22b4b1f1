package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.text.TextUtils;

import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.socket.parser.ForceExitParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomTipsParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * The room's errors: a kick of the user or an order to leave ends the room once the user has read
 * why; a room notice shows in a dialog; an error code of a request sends the user to log in,
 * verify the phone or recharge.
 */
public class RoomErrorManager extends BaseMeshowVertManager {
    /** Error codes' subtypes: the user must log in, verify the phone, or recharge. */
    public static final int ERROR_NOT_LOGIN = 1;
    public static final int ERROR_NEED_VERIFY = 2;
    public static final int ERROR_MONEY_NOT_ENOUGH = 3;

    private final BaseKKFragment<?, ?> fragment;
    private final RoomErrorListener listener;
    private KKDialog dialog;
    private boolean exitDialog;

    public RoomErrorManager(BaseKKFragment<?, ?> fragment, RoomErrorListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** A manager kicked a member out; the user's own kick ends the room. */
    public void onKickOut(RoomMember mgrMember, RoomMember kickedMember, String vipGuard, int reason) {
        if (kickedMember == null || kickedMember.getUserId() != CommonSetting.getInstance().getUserId()) {
            return;
        }
        String by = mgrMember != null && !TextUtils.isEmpty(mgrMember.getNickName()) ? mgrMember.getNickName() : "";
        runOnMainThread(() -> showExitDialog(activity() == null ? null
                : activity().getString(R.string.kk_room_kicked_out_tip, by)));
    }

    /** The room socket orders the user out of the room. */
    public void onForceExit(ForceExitParser parser) {
        runOnMainThread(() -> showExitDialog(parser != null && !TextUtils.isEmpty(parser.getMessage())
                ? parser.getMessage()
                : activity() == null ? null : activity().getString(R.string.kk_room_force_exit_tip)));
    }

    public void onRoomTips(RoomTipsParser parser) {
        if (parser == null || TextUtils.isEmpty(parser.getContent())) {
            return;
        }
        runOnMainThread(() -> {
            Activity activity = activity();
            if (activity == null || activity.isFinishing() || (exitDialog && isShowing())) {
                return;
            }
            KKDialog.Builder builder = new KKDialog.Builder(activity).setMessage(parser.getContent())
                    .setPositiveButton(R.string.kk_sure, null);
            if (!TextUtils.isEmpty(parser.getTitle())) {
                builder.setTitle(parser.getTitle());
            }
            show(builder.create());
        });
    }

    /** The room socket failed. */
    public void onError(Exception e) {
        runOnMainThread(() -> Util.showToast(R.string.kk_room_connect_failed));
    }

    /** A request of the room came back with an error code. */
    public void handleErrorCode(int subType, int type) {
        switch (subType) {
            case ERROR_NOT_LOGIN:
                listener.onShowLogin();
                break;
            case ERROR_NEED_VERIFY:
                listener.onShowVerify();
                break;
            case ERROR_MONEY_NOT_ENOUGH:
                listener.onCharge();
                break;
            default:
                listener.onCheckRoom();
                break;
        }
    }

    private Activity activity() {
        return fragment.getActivity();
    }

    /** The user reads why and the room ends; the dialog cannot be put away otherwise. */
    private void showExitDialog(String message) {
        Activity activity = activity();
        if (activity == null || activity.isFinishing() || message == null) {
            return;
        }
        exitDialog = true;
        show(new KKDialog.Builder(activity).setMessage(message).setSingleButton()
                .setPositiveButton(R.string.kk_sure, d -> fragment.getAction().exitRoom())
                .setCancelable(false).create());
    }

    private void show(KKDialog newDialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = newDialog;
        dialog.show();
    }
}
