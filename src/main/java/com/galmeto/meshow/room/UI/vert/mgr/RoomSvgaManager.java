package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.room.UI.vert.mgr.modifier.BaseSvgaModifier;
import com.galmeto.meshow.room.UI.vert.mgr.modifier.ImageSvgaModifier;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/** Plays the room's SVGA animations (box wins, room effects) over the room, one at a time. */
public class RoomSvgaManager extends BaseMeshowVertManager {

    private final View root;
    private SVGAImageView imageView;

    public RoomSvgaManager(View root) {
        this.root = root;
    }

    private SVGAImageView getImageView() {
        if (imageView == null && root instanceof ViewGroup) {
            imageView = new SVGAImageView(root.getContext());
            imageView.setVisibility(View.GONE);
            ((ViewGroup) root).addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return imageView;
    }

    /**
     * Plays the animation at url loops times (0 for once); each placeholder key gets the image at
     * its value. musicUrl, fullScreen and scaleType have no effect on this player.
     */
    public void play(String url, String musicUrl, Map<String, String> placeHolders, boolean fullScreen, int loops, int scaleType) {
        BaseSvgaModifier[] modifiers = new BaseSvgaModifier[placeHolders == null ? 0 : placeHolders.size()];
        if (placeHolders != null) {
            int i = 0;
            for (Map.Entry<String, String> e : placeHolders.entrySet()) {
                modifiers[i++] = new ImageSvgaModifier(e.getValue(), e.getKey());
            }
        }
        playWithModifiers(url, Math.max(1, loops), modifiers);
    }

    public void playWithModifiers(String url, BaseSvgaModifier... modifiers) {
        playWithModifiers(url, 1, modifiers);
    }

    /**
     * One animation at a time: one that comes while another plays is dropped (SvgaParseCallback).
     * May be called from the room socket's thread: the view is made on the main thread.
     */
    private void playWithModifiers(String url, int loops, BaseSvgaModifier... modifiers) {
        runOnMainThread(() -> parse(url, loops, modifiers));
    }

    private void parse(String url, int loops, BaseSvgaModifier... modifiers) {
        SVGAImageView view = getImageView();
        if (view == null || url == null) {
            return;
        }
        SvgaParseCallback callback = new SvgaParseCallback(view) {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                boolean busy = view.isAnimating();
                view.setLoops(loops);
                super.onComplete(videoItem);
                if (!busy && view.getDrawable() instanceof SVGADrawable) {
                    for (BaseSvgaModifier modifier : modifiers) {
                        modifier.modify((SVGADrawable) view.getDrawable());
                    }
                }
            }
        };
        try {
            new SVGAParser(root.getContext()).parse(new URL(url), callback);
        } catch (MalformedURLException e) {
            callback.onError();
        }
    }

    @Override
    public void release() {
        super.release();
        if (imageView != null) {
            imageView.stopAnimation();
            imageView.setVisibility(View.GONE);
        }
    }
}
