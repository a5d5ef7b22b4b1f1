/*
 * Shows paid danmu lines one at a time, each for DANMU_MILLIS, in one single-line TextView made
 * lazily inside the root; the showing flag marks a running timed chain, so new lines only queue
 * while it runs.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

import java.util.ArrayDeque;

/**
 * The paid danmu (bullet comments) of the room: each runs across the room for a few seconds, one
 * after another.
 */
public class MoneyDanmuManager extends BaseMeshowVertManager {

    static final int DANMU_MILLIS = 4000;

    private final Context context;
    private final View root;
    private final ArrayDeque<CharSequence> queue = new ArrayDeque<>();
    private TextView danmuView;
    private boolean showing;

    public MoneyDanmuManager(Context context, View root) {
        this.context = context;
        this.root = root;
    }

    public void showDanmu(MessageParser parser) {
        // A sender-less message still shows, with an empty name before the colon.
        String from = parser.getFromMember() == null ? "" : parser.getFromMember().getNickName();
        queue.add(from + ": " + parser.getContent());
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        CharSequence text = queue.poll();
        // Goes false on an empty poll, so the next showDanmu restarts the chain.
        showing = text != null;
        if (danmuView == null && root instanceof ViewGroup) {
            danmuView = new TextView(context);
            danmuView.setSingleLine(true);
            ((ViewGroup) root).addView(danmuView);
        }
        if (danmuView == null) {
            return;
        }
        if (text == null) {
            danmuView.setVisibility(View.GONE);
            return;
        }
        danmuView.setText(text);
        danmuView.setVisibility(View.VISIBLE);
        // Example: three lines queued together show at 0, 4 and 8 seconds, and the view hides at
        // 12 when the poll comes back empty.
        postDelayed(this::showNext, DANMU_MILLIS);
    }

    @Override
    public void release() {
        super.release();
        queue.clear();
        showing = false;
        if (danmuView != null) {
            danmuView.setVisibility(View.GONE);
        }
    }
}
