/*
 * A RoomPopable whose view is a white vertical list built in code: the title in grey, an item that
 * copies the link, and a cancel item. Both items pass the tapped view to the done listener. The
 * second constructor builds the link from the web-share server URL, the user's id as roomId and
 * the share type. The view is built on the first getView and reused after that. release drops it,
 * so the next getView builds it again.
 */
package com.galmeto.kkcommon.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;

/**
 * Offers the ways to share a link: copy it, or cancel.
 */
public class ShareTypePop implements RoomPopable {
    private final Context context;
    private final String title;
    private final String link;
    private View.OnClickListener onDone;
    private View view;

    public ShareTypePop(Context context, String title, String link) {
        this.context = context;
        this.title = title;
        this.link = link;
    }

    /** Shares the user's room: titled with his name, the room's link with the share type. */
    public ShareTypePop(Context context, UserProfile user, int shareType) {
        // For example, user id 42 and shareType 1 give the web-share URL followed by
        // "/room?roomId=42&shareType=1"; the user's nickname is the title.
        this(context, user.getNickName(), MeshowServerConfig.HTTP_SERVER_WEB_SHARE.getUrl() + "/room?roomId=" + user.getUserId() + "&shareType=" + shareType);
    }

    /** Called with the tapped item once the link is copied or the share cancelled. */
    public void setOnDoneListener(View.OnClickListener onDone) {
        // Set this before the view can be tapped, since both items call onDone directly.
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
                // The link is copied to the clipboard before the listener runs, so the listener
                // can close the pop right away.
                Util.copyToClipboard(link);
                onDone.onClick(v);
            });
            layout.addView(copy);
            TextView cancel = item(context.getString(android.R.string.cancel));
            cancel.setOnClickListener(v -> onDone.onClick(v));
            layout.addView(cancel);
            view = layout;
        }
        return view;
    }

    private TextView item(String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // Each item is at least 48 dp tall, converted to pixels.
        item.setMinHeight(Util.dip2px(context, 48));
        return item;
    }

    @Override
    public Drawable getBackground() {
        // A new white drawable is returned on each call, matching the white background of the
        // layout.
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public void release() {
        view = null;
    }
}
