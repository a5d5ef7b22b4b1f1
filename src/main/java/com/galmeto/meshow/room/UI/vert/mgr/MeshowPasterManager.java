package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.sns.socket.parser.StockTietuParser;
import com.galmeto.kkcommon.util.Util;

/**
 * The room's paster (a sticker the actor puts on the video): one at a time, for its duration in
 * seconds (0: until the next). refresh shows it again after the room was hidden. A horizontal
 * room puts it at the top, a vertical one at the middle of the right side.
 */
public class MeshowPasterManager extends BaseMeshowVertManager {

    private final Context context;
    private final View rootView;
    private final boolean isHori;
    private ImageView pasterView;
    private String pasterUrl;

    public MeshowPasterManager(Context context, View rootView, boolean isHori) {
        this.context = context;
        this.rootView = rootView;
        this.isHori = isHori;
    }

    public void addPaster(StockTietuParser parser) {
        if (parser == null) {
            return;
        }
        runOnMainThread(() -> {
            handlerCheck.removeCallbacksAndMessages(null);
            pasterUrl = parser.getPasterUrl();
            refresh();
            if (parser.getDuration() > 0) {
                postDelayed(this::removePaster, parser.getDuration() * 1000);
            }
        });
    }

    /** Shows the current paster again (its image is loaded anew), or none. */
    public void refresh() {
        if (pasterUrl == null || !(rootView instanceof ViewGroup)) {
            removePaster();
            return;
        }
        if (pasterView == null) {
            pasterView = new ImageView(context);
            int size = Util.dip2px(context, 80);
            ((ViewGroup) rootView).addView(pasterView, new FrameLayout.LayoutParams(size, size,
                    isHori ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL | Gravity.END));
        }
        pasterView.setVisibility(View.VISIBLE);
        Glide.with(context).load(pasterUrl).into(pasterView);
    }

    private void removePaster() {
        pasterUrl = null;
        if (pasterView != null) {
            pasterView.setVisibility(View.GONE);
        }
    }
}
