/*
 * Glide request listener that keeps an ImageView's laid-out height and sets its width to match the
 * loaded drawable's aspect ratio, switching to FIT_XY so the drawable stretches to the new bounds.
 */
package com.galmeto.kkcommon.util;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class FitHeightListener implements RequestListener<String, GlideDrawable> {

	ImageView imageView;

	@Override
	public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
		return false;
	}

	@Override
	public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
		if (imageView == null)
			return false;
		if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		ViewGroup.LayoutParams params = imageView.getLayoutParams();

		// Uses the content height. For example, a 200 px tall view with 10 px top and bottom
		// padding gives 180, and a 90x60 drawable gives scale 3, so the width is 270 plus the
		// horizontal padding. Returning false lets Glide still show the drawable.
		int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		float scale = (float) vh / (float) resource.getIntrinsicHeight();
		int vw = Math.round(resource.getIntrinsicWidth() * scale) + imageView.getPaddingLeft() + imageView.getPaddingRight();
		params.width = vw;
		imageView.setLayoutParams(params);
		return false;
	}
}
