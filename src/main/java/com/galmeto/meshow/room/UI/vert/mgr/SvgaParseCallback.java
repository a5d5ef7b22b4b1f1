package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaParseCallback implements SVGAParser.ParseCompletion {
    SVGAImageView imageView;
    SvgaParseCallback(SVGAImageView imageView) {
        this.imageView = imageView;
    }
    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        if (null == videoItem) return;
        SVGADrawable drawable = new SVGADrawable(videoItem);
        imageView.setVisibility(View.VISIBLE);
        if (!imageView.isAnimating()) {
            imageView.setImageDrawable(drawable);
            imageView.startAnimation();
        }
    }

    @Override
    public void onError() {
    }
}
