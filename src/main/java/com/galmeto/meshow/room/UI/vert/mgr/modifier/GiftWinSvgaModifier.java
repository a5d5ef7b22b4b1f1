package com.galmeto.meshow.room.UI.vert.mgr.modifier;

import android.graphics.Color;
import android.text.TextPaint;

import com.galmeto.kkcommon.util.Util;
import com.opensource.svgaplayer.SVGADrawable;

/**
 * Writes the name of the gift won into the box-win animation's text placeholder.
 */
public class GiftWinSvgaModifier implements BaseSvgaModifier {

    /** The animation's placeholder for the gift's name. */
    private static final String KEY_GIFT_NAME = "gift_name";

    private final String giftName;

    public GiftWinSvgaModifier(String giftName) {
        this.giftName = giftName;
    }

    @Override
    public void modify(SVGADrawable svgaDrawable) {
        if (giftName == null) {
            return;
        }
        TextPaint paint = new TextPaint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(Util.dip2px(14f));
        svgaDrawable.getDynamicItem().setDynamicText(giftName, paint, KEY_GIFT_NAME);
    }
}
