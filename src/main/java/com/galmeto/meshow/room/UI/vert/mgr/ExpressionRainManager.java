/*
 * Both entry points build a drop factory and hand it to rain. Rain first calls stop to clear any
 * running rain, then adds DROPS views at random left margins just above the root, makes each fall
 * over the rain's length after a random delay, and schedules stop. The drops list is the state
 * that rain fills and stop empties, taking each view off the root.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.struct.ExpressionRainBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Expression rain: the room socket's rain drops its image over the room for its duration (seconds,
 * DEFAULT_SECONDS when none); a chat line of emoji only (at most MAX_EMOJI of them) rains itself.
 * One rain at a time; stop ends it.
 */
public class ExpressionRainManager extends BaseMeshowVertManager {
    static final int DEFAULT_SECONDS = 5;
    static final int CHAT_RAIN_SECONDS = 3;
    static final int MAX_EMOJI = 8;
    static final int DROPS = 12;

    private final View rootView;
    private final Context context;
    private final Random random = new Random();
    private final List<View> drops = new ArrayList<>();

    public ExpressionRainManager(View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
    }

    public void start(ExpressionRainBean bean) {
        if (bean == null) {
            return;
        }
        rain(() -> {
            ImageView drop = new ImageView(context);
            // The amber fill stands for the drop until Glide loads the image, and stays alone when
            // imageUrl is null.
            drop.setBackgroundColor(0xFFFFC107);
            if (bean.imageUrl != null) {
                Glide.with(context).load(bean.imageUrl).into(drop);
            }
            return drop;
        }, bean.duration > 0 ? bean.duration : DEFAULT_SECONDS);
    }

    /** A chat line: rains it when it holds emoji only. */
    public void checkContent(String content) {
        if (!isEmojiOnly(content)) {
            return;
        }
        rain(() -> {
            TextView drop = new TextView(context);
            drop.setText(content);
            return drop;
        }, CHAT_RAIN_SECONDS);
    }

    public void stop() {
        handlerCheck.removeCallbacksAndMessages(null);
        for (View drop : drops) {
            drop.animate().cancel();
            ((ViewGroup) rootView).removeView(drop);
        }
        drops.clear();
    }

    /**
     * Walks by code point, so an emoji stored as a surrogate pair counts once. Whitespace,
     * variation selector 0xFE0F and zero-width joiner 0x200D are skipped, and every other code
     * point must be OTHER_SYMBOL: two emoji split by a space give count 2 and true, while a letter
     * before an emoji gives false.
     */
    static boolean isEmojiOnly(String content) {
        if (content == null || content.trim().isEmpty()) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < content.length(); ) {
            int codePoint = content.codePointAt(i);
            i += Character.charCount(codePoint);
            if (Character.isWhitespace(codePoint) || codePoint == 0xFE0F || codePoint == 0x200D) {
                continue;
            }
            // The count rises only for a symbol, so the ninth symbol returns false.
            if (Character.getType(codePoint) != Character.OTHER_SYMBOL || ++count > MAX_EMOJI) {
                return false;
            }
        }
        // A line of only joiners and selectors leaves count at 0, which does not rain.
        return count > 0;
    }

    private interface DropFactory {
        View create();
    }

    private void rain(DropFactory factory, int seconds) {
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        stop();
        ViewGroup root = (ViewGroup) rootView;
        int size = Util.dip2px(context, 32);
        // Widened to long before multiplying; at DEFAULT_SECONDS this is 5000 ms.
        long millis = seconds * 1000L;
        for (int i = 0; i < DROPS; i++) {
            View drop = factory.create();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
            // Math.max(1, ...) keeps the bound positive when the root is not laid out yet or is
            // narrower than a drop, and then the margin is 0.
            params.leftMargin = random.nextInt(Math.max(1, root.getWidth() - size));
            drop.setTranslationY(-size);
            root.addView(drop, params);
            drops.add(drop);
            // Start delays stay under half the length, so at 5000 ms every drop has landed before
            // 7500 ms.
            drop.animate().translationY(Math.max(root.getHeight(), size)).setDuration(millis)
                    .setStartDelay(random.nextInt(Math.max(1, (int) millis / 2))).start();
        }
        // Twice the length, 10000 ms at five seconds, outlasts the longest delay plus the fall.
        postDelayed(this::stop, (int) millis * 2);
    }
}
