/*
 * Configures Glide: sizes its memory cache and bitmap pool from the heap limit, reserves a view
 * tag id for Glide and prefers ARGB_8888 decoding. It also sends every GlideUrl load through one
 * shared OkHttp client. That client is built once, when ClientBuilder is first loaded, and is
 * reused for all image requests.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GlideConfiguration implements GlideModule {
    private static final String TAG = "Glide";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The long maxMemory is cast to int before dividing. With a 256 MiB limit, each cache gets
        // 268435456 / 8 = 33554432 bytes, so together they may hold a quarter of the heap.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));

        // Glide stores its request under this tag id, leaving the view's plain setTag free for
        // other use.
        ViewTarget.setTagId(R.id.glide_tag);

        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(ClientBuilder.sharedClient));
    }


    public static class ClientBuilder {
        public static OkHttpClient sharedClient = createClient();

        @NonNull
        private static OkHttpClient createClient() {
            final int connectTimeout = 10;
            final int readTimeout = 30;
            final int writeTimeout = 10;
            final int cpuCount = Runtime.getRuntime().availableProcessors();

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .addInterceptor((chain) -> {
                        Request request = chain.request();
                        return chain.proceed(request);
                    })
                    .build();

            int maxRequests = 32;
            // The per-host limit is cpuCount + 1, capped at 5: 2 cores give 3, and 4 or more cores
            // give 5.
            int maxRequestsPerHost = (cpuCount + 1) <= 5 ? cpuCount + 1 : 5;
            httpClient.dispatcher().setMaxRequests(maxRequests);
            httpClient.dispatcher().setMaxRequestsPerHost(maxRequestsPerHost);
            return httpClient;
        }

    }
}
