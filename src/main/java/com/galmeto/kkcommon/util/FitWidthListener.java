/*
 * Glide request listener that keeps an ImageView's laid-out width and sets its height to match the
 * loaded drawable's aspect ratio, switching to FIT_XY so the drawable stretches to the new bounds.
 */
package com.galmeto.kkcommon.util;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class FitWidthListener implements RequestListener<String, GlideDrawable> {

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
		// Uses the content width. For example, a 320 px wide view with no padding and a 160x90
		// drawable give scale 2 and a height of 180. If the view is not yet laid out, its width is
		// 0 and the height becomes just the padding.
		int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float scale = (float) vw / (float) resource.getIntrinsicWidth();
		int vh = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
		params.height = vh;
		imageView.setLayoutParams(params);
		return false;
	}
}
