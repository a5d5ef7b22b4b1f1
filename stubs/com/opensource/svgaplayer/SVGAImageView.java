package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SVGA player library's view: it shows the drawable it is given and only keeps
 * whether it is "playing". As in the library, 0 loops plays on and on; a number of loops plays
 * PLAY_MILLIS each, then the view is cleared.
 */
public class SVGAImageView extends ImageView {
    /** How long the stand-in takes to "play" one loop. */
    static final long PLAY_MILLIS = 3000;

    private boolean animating;
    private int loops;
    private final Runnable finish = this::stopAnimation;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void startAnimation() {
        animating = getDrawable() instanceof SVGADrawable;
        removeCallbacks(finish);
        if (animating && loops > 0) {
            postDelayed(finish, PLAY_MILLIS * loops);
        }
    }

    /** Stops and clears the view, as the library does after a stop. */
    public void stopAnimation() {
        removeCallbacks(finish);
        if (animating) {
            setImageDrawable(null);
        }
        animating = false;
    }
}
