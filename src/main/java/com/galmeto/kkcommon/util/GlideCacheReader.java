/*
 * Fetches images through Glide by blocking on its futures, either as a Bitmap through load or as a
 * file in Glide's disk cache through downloadFile. The public entry points move the blocking call
 * onto KKThreadPool when invoked on the UI thread and run it inline otherwise, so success
 * callbacks may come from a pool thread or from the caller's thread. The request size comes from
 * the shared param object, which setSize changes in place.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.Future;

public class GlideCacheReader {

    public interface GlideListener<T>{
        void onResult(T result);
    }

	static class GlideParam{
	    int width, height;

        public GlideParam(int width,int height) {
            this.width=width;
            this.height=height;
        }
    }
	private final Context context;

	public GlideCacheReader(Context context) {
		this.context = context;
		this.param = new GlideParam(100,100);
	}
	/**
	 * Starts at 100x100 from the constructor. setSize changes this object's fields, so a size set
	 * for one request carries over to every later load from the same reader.
	 */
	volatile GlideParam param;
	boolean isFirstResource = false;
	boolean fromMemory = false;
	/**
	 * Reset by load and read only to log the elapsed time when a bitmap arrives.
	 */
	long startTime = System.currentTimeMillis();
	private void loadBitmapSync(final String url,final GlideListener<Bitmap> callback) {
		try {

			Glide.with(context).load(url)
			.asBitmap()
					.centerCrop()
					.listener(new RequestListener<String, Bitmap>() {
						@Override
						public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
							long endTime = System.currentTimeMillis();
							Log.debug("hsw","glide reader isFirstResource = "+ GlideCacheReader.this.isFirstResource + " fromMemory="+GlideCacheReader.this.fromMemory + " time="+(endTime-GlideCacheReader.this.startTime)
                                    +" thread="+Util.isUiThread());
							if(callback!=null){
								callback.onResult(resource);
							}
							return false;
						}
					})
					.into(this.param.width, this.param.height)
					.get();
		} catch (Exception e) {
			// A failed load surfaces here because get() throws. The null result is posted to the
			// main looper, so failure callbacks from this method arrive on the UI thread.
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if(callback!=null){
						callback.onResult(null);
					}
				}
			});
		}

	}

	/**
	 * Blocks the calling thread on the download future and uses the size in param; a failure or an
	 * interruption gives onResult(null).
	 */
	final void downloadFileAsync(final String url,final GlideListener<String> listener){
		Future future = Glide.with(context)
				.load(url)
				.downloadOnly(param.width, param.height);
		try {
			File file  = (File) future.get();
			if(listener!=null){
				listener.onResult(file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(listener!=null){
				listener.onResult(null);
			}
		}
	}

	public static GlideCacheReader create(Context context){
		return new GlideCacheReader(context);
	}

	/**
	 * Changes the shared param instead of copying it, and returns this for chaining, as in
	 * create(ctx).setSize(200, 200).load(url, listener).
	 */
	public GlideCacheReader setSize(int width,int height){
		this.param.width = width;
		this.param.height = height;
		return this;
	}

	public void load(final String url,final GlideListener<Bitmap> listener){
		startTime = System.currentTimeMillis();
		Log.debug("hsw","glide reader isFirstResource = start");
		if(Util.isUiThread()){
			KKThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					loadBitmapSync(url,listener);
				}
			});
		}else{

			loadBitmapSync(url,listener);
		}
	}


	private void downloadFileSync(final String url,final GlideListener<String> listener,int width,int height) {

		Future future = Glide.with(context)
				.load(url)
				.downloadOnly(width, height);
		try {
			File file  = (File) future.get();
			if(listener!=null){
				listener.onResult(file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(listener!=null){
				listener.onResult(null);
			}
		}


	}

	public void downloadFile(final String url,final GlideListener<String> listener,final int width,final int height){
		if(Util.isUiThread()){
			KKThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {

					downloadFileSync(url,listener,width,height);

				}
			});
		}else{

			downloadFileSync(url,listener,width,height);
		}

	}



}
