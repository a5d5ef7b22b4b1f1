/*
 * Once Glide has decoded a bitmap, downloads the URL in path into Glide's disk cache at the
 * decoded width and height through reader, then hands the cached file to
 * Util.handleDownloadedFile; reader and path must be set before the load starts.
 */
package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

class CacheSizeTarget extends SimpleTarget<Bitmap> {

	GlideCacheReader reader;
	String path;

	@Override
	public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
		if (resource == null)
			return;
		int width = resource.getWidth();
		int height = resource.getHeight();
		reader.downloadFile(path, new GlideCacheReader.GlideListener<String>() {
			@Override
			public void onResult(String result) {
				if (!TextUtils.isEmpty(result)) {
					File file = new File(result);
					Util.handleDownloadedFile(file);
				}
			}
		}, width, height);

	}
}
