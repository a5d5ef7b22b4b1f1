/*
 * Shows a text panel with the user's level, money and money still needed. The panel is added to
 * the root view on the first showPanel and later updated by money changes, which reuse the level
 * from that call. A tap on the panel flips a tip flag and reports it to the listener. A level-up
 * message can open a dialog whose positive button builds a blessing gift and hands it to the
 * listener. The gift is made from the current user's id and nickname and the message.
 */
package com.galmeto.meshow.room.richlevel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.struct.BaseRichUpGift;
import com.galmeto.meshow.room.struct.RichUpBlessingGift;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;

/**
 * The user's rich level in the room: a panel with the money still needed for the next level
 * (a tap opens or closes its tip), and, when a user levels up, a dialog to send him a blessing.
 */
public class RichLevelUpdateManager extends BaseMeshowVertManager {

    private final Context context;
    private final View root;
    private final RichLevelUpdateListener listener;
    private TextView panel;
    private int level;
    /**
     * Starts false and flips only on panel taps; nothing here resets it when the panel is shown
     * again.
     */
    private boolean tipOpen;

    public RichLevelUpdateManager(Context context, View root, RichLevelUpdateListener listener) {
        this.context = context;
        this.root = root;
        this.listener = listener;
    }

    public void showPanel(UserUpdateShowPanelBean bean) {
        // Without a ViewGroup root the panel is never created, and onMoneyChange then ignores
        // every later change.
        if (bean == null || !(root instanceof ViewGroup)) {
            return;
        }
        // Created and attached once; later calls reuse it, so the root never gets two panels.
        if (panel == null) {
            panel = new TextView(context);
            panel.setOnClickListener(v -> {
                tipOpen = !tipOpen;
                if (listener != null) {
                    listener.onTipStateChanged(tipOpen);
                }
            });
            ((ViewGroup) root).addView(panel);
        }
        // Kept because money-change messages carry no level; showMoney formats with this stored
        // level.
        level = bean.level;
        showMoney(bean.money, bean.needMoney);
        panel.setVisibility(View.VISIBLE);
    }

    public void onMoneyChange(UserUpdateMoneyChangeBean bean) {
        // Before the first showPanel there is no panel, so a change that arrives early is dropped
        // and not replayed.
        if (bean != null && panel != null) {
            showMoney(bean.money, bean.needMoney);
        }
    }

    private void showMoney(long money, long needMoney) {
        // The format gets the level, money and needed money in that order; for level 5, money 800
        // and a need of 1000, those three numbers fill the string.
        panel.setText(context.getString(R.string.kk_room_rich_level_panel, level, money, needMoney));
    }

    /** A user of the room levelled up: the user may send a blessing; a visitor is offered the login instead. */
    public void showLevelUpdate(IMUserLevelUpdateRedEvelopeModel model) {
        if (model == null || (listener != null && listener.isRoomAvailable())) {
            return;
        }
        new KKDialog.Builder(context).setMessage(model.getContent())
                .setPositiveButton(R.string.kk_room_rich_level_bless, dialog -> {
                    if (listener != null) {
                        // The user's id and nickname are read from MeshowSetting when the button
                        // is tapped, not when the dialog opens. The history id is passed as a
                        // string.
                        listener.onIncreaseSendGift(new RichUpBlessingGift(MeshowSetting.getInstance().getUserId(),
                                MeshowSetting.getInstance().getNickName(), model.getContent(), String.valueOf(model.getUserLevelHistId())));
                    }
                })
                .setNegativeButton(R.string.kk_cancel)
                .create().show();
    }

    public interface RichLevelUpdateListener {
        boolean isRoomAvailable();

        void onIncreaseMoneyClick(long userLevelHistId, long increaseMoney);

        void onIncreaseSendGift(BaseRichUpGift gift);

        void onTipStateChanged(boolean openTip);
    }
}
