/*
 * Glide request listener that, once a drawable arrives, sets the ImageView's height to its current
 * width so the view becomes square. It leaves the scale type alone and returns false so Glide
 * still shows the drawable.
 */
package com.galmeto.kkcommon.util;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class SquareHeightListener implements RequestListener<String, GlideDrawable> {

	ImageView imageView;

	@Override
	public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
		return false;
	}

	@Override
	public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
		if (imageView == null)
			return false;

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Relies on the view already being laid out: a width of 0 makes the height 0.
		params.height = imageView.getWidth();
		imageView.setLayoutParams(params);
		return false;
	}
}
