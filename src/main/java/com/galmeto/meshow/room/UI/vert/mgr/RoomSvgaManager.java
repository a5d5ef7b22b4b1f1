package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.room.UI.vert.mgr.modifier.BaseSvgaModifier;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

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
     * Plays the animation at url; each placeholder key gets the image at its value. musicUrl,
     * fullScreen and scaleType have no effect on this player; loops is counted by the player.
     */
    public void play(String url, String musicUrl, Map<String, String> placeHolders, boolean fullScreen, int loops, int scaleType) {
        BaseSvgaModifier[] modifiers = new BaseSvgaModifier[placeHolders == null ? 0 : placeHolders.size()];
        if (placeHolders != null) {
            int i = 0;
            for (Map.Entry<String, String> e : placeHolders.entrySet()) {
                modifiers[i++] = drawable -> drawable.getDynamicItem().setDynamicImage(e.getValue(), e.getKey());
            }
        }
        playWithModifiers(url, modifiers);
    }

    public void playWithModifiers(String url, BaseSvgaModifier... modifiers) {
        SVGAImageView view = getImageView();
        if (view == null || url == null) {
            return;
        }
        new SVGAParser(root.getContext()).parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                for (BaseSvgaModifier modifier : modifiers) {
                    modifier.modify(drawable);
                }
                view.setVisibility(View.VISIBLE);
                view.setImageDrawable(drawable);
                view.startAnimation();
            }

            @Override
            public void onError() {
                view.setVisibility(View.GONE);
            }
        });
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
