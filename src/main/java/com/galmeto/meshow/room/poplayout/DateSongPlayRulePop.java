/*
 * Shows the date-song room's rule text with a "know" button that closes the pop. For anyone but
 * the room's owner, and only when a requestor is given, an apply button asks for the mic and then
 * closes. setPlayRuleText may come before or after the view is built: it stores the text and
 * writes it into the view if there is one. Closing only calls the close callback.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;

/**
 * The date-song room's rules, shown once to a visitor: the rule text the room sends, a button that
 * applies for the mic (not for the room's owner) and one that closes the pop.
 */
public class DateSongPlayRulePop implements RoomPopable {

    private final Context context;
    private final long ownerId;
    private final Callback0 closeCallback;
    private final DateSongMsgRequestor msgRequestor;
    private String ruleText;
    private LinearLayout rootView;
    private TextView ruleView;

    public DateSongPlayRulePop(Context context, long ownerId, Callback0 closeCallback, DateSongMsgRequestor msgRequestor) {
        this.context = context;
        this.ownerId = ownerId;
        this.closeCallback = closeCallback;
        this.msgRequestor = msgRequestor;
    }

    public void setPlayRuleText(String text) {
        ruleText = text;
        if (ruleView != null) {
            ruleView.setText(ruleText);
        }
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = PopPanel.create(context);
            PopPanel.addTitle(rootView, R.string.kk_date_song_play_rule);
            ruleView = new TextView(context);
            ruleView.setTextColor(Color.DKGRAY);
            rootView.addView(ruleView);
            // The buttons are decided once, from the user id when the view is first built; a later
            // change of user does not add or remove the apply button until release.
            if (ownerId != CommonSetting.getInstance().getUserId() && msgRequestor != null) {
                Button apply = new Button(context);
                apply.setText(R.string.kk_date_song_apply);
                apply.setOnClickListener(v -> {
                    msgRequestor.applyMic();
                    close();
                });
                rootView.addView(apply);
            }
            Button know = new Button(context);
            know.setText(R.string.kk_know);
            know.setOnClickListener(v -> close());
            rootView.addView(know);
        }
        // Rewritten on each getView, so text set while there was no view still appears; a null
        // text shows empty.
        ruleView.setText(ruleText);
        return rootView;
    }

    private void close() {
        if (closeCallback != null) {
            closeCallback.invoke();
        }
    }

    @Override
    public void release() {
        // Both views are dropped together, so setPlayRuleText only stores its text until the next
        // getView.
        rootView = null;
        ruleView = null;
    }
}
