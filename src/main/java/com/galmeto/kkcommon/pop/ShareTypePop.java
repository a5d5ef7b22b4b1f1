package com.galmeto.kkcommon.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;

/**
 * Offers the ways to share a link: copy it, or cancel; either closes the pop's window (when its
 * shower handed it one) and runs onDone.
 */
public class ShareTypePop extends RoomPopableWithWindow {
    private final Context context;
    private final String title;
    private final String link;
    private final Runnable onDone;
    private View view;

    public ShareTypePop(Context context, String title, String link, Runnable onDone) {
        this.context = context;
        this.title = title;
        this.link = link;
        this.onDone = onDone;
    }

    @Override
    public View getView() {
        if (view == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(0xFFFFFFFF);
            TextView titleView = item(title);
            titleView.setTextColor(0xFF999999);
            layout.addView(titleView);
            TextView copy = item(context.getString(android.R.string.copyUrl));
            copy.setOnClickListener(v -> {
                Util.copyToClipboard(link);
                getPopWindow().dismiss();
                onDone.run();
            });
            layout.addView(copy);
            TextView cancel = item(context.getString(android.R.string.cancel));
            cancel.setOnClickListener(v -> {
                getPopWindow().dismiss();
                onDone.run();
            });
            layout.addView(cancel);
            view = layout;
        }
        return view;
    }

    private TextView item(String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setMinHeight(Util.dip2px(context, 48));
        return item;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public void release() {
        super.release();
        view = null;
    }
}
