/*
 * Builds a login panel on first demand: a vertical white layout with a title and one button per
 * login way, then reuses it until release(). Each button forwards its click to the listener stored
 * at its own index, so setters and view building can run in any order. After release() the
 * listeners stay, and the next getView builds a new layout.
 */
package com.galmeto.kkbasiclib.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

/**
 * The login pop a room shows to a guest: one button for each way to log in, each handed to the
 * listener its setter gave.
 */
public class BaseLoginPoper implements RoomPopable {

    private final Context context;
    /**
     * Indexed like LABELS (0 phone, 1 QQ, 2 WeChat, 3 Weibo, 4 account, 5 other); the two arrays
     * must keep the same length and order, or a button reads the wrong slot or runs past the end.
     */
    private final View.OnClickListener[] listeners = new View.OnClickListener[6];
    private static final int[] LABELS = {R.string.kk_login_by_phone, R.string.kk_login_by_qq, R.string.kk_login_by_wechat,
            R.string.kk_login_by_weibo, R.string.kk_login_by_account, R.string.kk_login_by_other};
    private LinearLayout rootView;

    public BaseLoginPoper(Context context) {
        this.context = context;
    }

    public void setOnPhoneClick(View.OnClickListener listener) {
        listeners[0] = listener;
    }

    public void setOnQqClick(View.OnClickListener listener) {
        listeners[1] = listener;
    }

    public void setOnWechatClick(View.OnClickListener listener) {
        listeners[2] = listener;
    }

    public void setOnWeiboClick(View.OnClickListener listener) {
        listeners[3] = listener;
    }

    public void setOnAccountClick(View.OnClickListener listener) {
        listeners[4] = listener;
    }

    public void setOnOtherClick(View.OnClickListener listener) {
        listeners[5] = listener;
    }

    @Override
    public View getView() {
        // The layout is built once; later calls return the same view until release() clears it.
        if (rootView == null) {
            rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setBackgroundColor(Color.WHITE);
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setText(R.string.kk_login_title);
            rootView.addView(title);
            for (int i = 0; i < LABELS.length; i++) {
                final int index = i;
                Button button = new Button(context);
                button.setText(LABELS[i]);
                // The listener is looked up at click time, not at build time, so a setter called
                // after getView still takes effect, and a null slot makes its button do nothing.
                button.setOnClickListener(v -> {
                    if (listeners[index] != null) {
                        listeners[index].onClick(v);
                    }
                });
                rootView.addView(button);
            }
        }
        return rootView;
    }

    @Override
    public void release() {
        // Only the view reference goes; the stored listeners are kept for the next build.
        rootView = null;
    }
}
