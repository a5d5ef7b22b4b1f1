/*
 * Stacks a centre-cropped picture under a full-size shade view; the shade is added second so it
 * draws on top of the picture.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture with rounded corners and a shade over its lower part (where the room's texts are).
 */
public class CornerImageView extends FrameLayout {
    private final ImageView pictureView;
    private final View shadeView;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pictureView = new ImageView(context);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadeView = new View(context);
        addView(shadeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Clips both children to this view's outline, which by default follows its background, so
        // the corners come out rounded only when the background drawable is rounded.
        setClipToOutline(true);
    }

    public ImageView getPictureView() {
        return pictureView;
    }

    /**
     * The shade stays empty until this is called.
     */
    public void setShadeBackground(int drawableRes) {
        shadeView.setBackgroundResource(drawableRes);
    }
}
