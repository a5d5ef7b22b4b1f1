/*
 * Static helpers that load images into views with Glide. The avatar and image helpers load a URL
 * as a bitmap at a fixed override size, and the avatar ones show a placeholder when the URL is
 * empty. The load*Resource and load*Url helpers build a request and let the caller adjust it
 * through a Modifier passed to a Callback1. They then load into a SimpleTarget that holds the view
 * only weakly. scaleByQuality shrinks sizes according to Global.getQualityLevel.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;

import java.lang.ref.WeakReference;

public class GlideUtil {
    public static void loadAvatar(Context context, int sex, int size, String url, ImageView imageView) {

        // sex 0 picks the women placeholder and any other value picks the men one; an empty URL
        // sets the placeholder directly without starting a Glide request.
        final int placeHolder = sex == 0 ? ResourceUtil.getDrawableId("kk_head_avatar_women") : ResourceUtil.getDrawableId("kk_head_avatar_men");
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolder);
        } else {
            Glide.with(context).load(url)
                    .asBitmap()
                    .override(size, size)
                    .centerCrop()
                    .placeholder(placeHolder)
                    .into(imageView);
        }
    }

    public static void loadSquareAvatar(Context context, int size, String url, ImageView imageView) {

        // Goes through loadImage, so unlike the other avatar helpers there is no placeholder or
        // crop, and an empty URL leaves the view unchanged.
        loadImage(context, size, size, url, imageView);

    }


    public static void loadRoomBackground(Context context, int width, int height, String url, ImageView imageView) {

        // An empty URL does nothing; otherwise kk_live_room_bg_4 shows while loading and after a
        // failure.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url)
                    .asBitmap()
                    .override(width, height)
                    .placeholder(com.galmeto.kkcommon.R.drawable.kk_live_room_bg_4)
                    .error(com.galmeto.kkcommon.R.drawable.kk_live_room_bg_4)
                    .into(imageView);
        }

    }

    public static void loadImage(Context context, int width, int height, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url)
                    .asBitmap()
                    .override(width, height)
                    .into(imageView);
        }
    }

    /**
     * Gives the same result as scaleByQuality, and so does scaleSize2 below.
     */
    public static int scaleSize(int size) {
        return scaleByQuality(size);
    }

    public static int scaleSize2(int size2) {
        return scaleByQuality(size2);
    }

    public static void loadSizedAvatar(Context context, int width, int height, String url, int sex, ImageView imageView) {

        final int placeHolder = sex == 0 ? ResourceUtil.getDrawableId("kk_head_avatar_women") : ResourceUtil.getDrawableId("kk_head_avatar_men");
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolder);
        } else {
            Glide.with(context).load(url)
                    .asBitmap()
                    .override(width, height)
                    .centerCrop()
                    .placeholder(placeHolder)
                    .into(imageView);
        }
    }

    public static void loadNoSexAvatar(Context context, int size, String url, ImageView imageView) {

        // Works like loadAvatar, but always uses the neutral placeholder whatever the caller's
        // data.
        final int placeHolder = ResourceUtil.getDrawableId("kk_head_avatar_nosex");
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolder);
        } else {
            Glide.with(context).load(url)
                    .asBitmap()
                    .override(size, size)
                    .centerCrop()
                    .placeholder(placeHolder)
                    .into(imageView);
        }
    }

    public static void loadBackgroundResource(final View view, @DrawableRes int resId, Callback1<Modifier> callback) {
        // The target keeps only a weak reference, so a pending load does not keep the view alive,
        // and KKNullCheck.ifAlive skips a view that has been collected.
        final WeakReference<View> viewRef = new WeakReference<>(view);
        final DrawableTypeRequest request = Glide.with(KKCommonApplication.getInstance()).load(Integer.valueOf(resId));
        Modifier modifier = new Modifier(request);
        // The callback runs before into() because the target reads its size from modifier when the
        // SimpleTarget is constructed; setSize calls made after this point have no effect.
        if (callback != null) {
            callback.invoke(modifier);
        }

        request.into(
                new SimpleTarget<GlideDrawable>(modifier.width, modifier.height) {
                    @Override
                    public void onResourceReady(GlideDrawable resoruce, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // setBackground exists from API 16 (JELLY_BEAN); older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            KKNullCheck.ifAlive(viewRef, view1 -> view1.setBackground(resoruce));
                        } else {
                            KKNullCheck.ifAlive(viewRef, view1 -> view1.setBackgroundDrawable(resoruce));
                        }
                    }
                }
        );
    }

    public static void loadImageResource(ImageView view, @DrawableRes int resId, Callback1<Modifier> callback) {
        final WeakReference<ImageView> viewRef = new WeakReference<>(view);
        final DrawableTypeRequest<Integer> request = Glide.with(KKCommonApplication.getInstance()).load(Integer.valueOf(resId));
        Modifier modifier = new Modifier(request);
        if (callback != null) {
            callback.invoke(modifier);
        }

        //first set origin, then set the size
        KKNullCheck.ifAlive(viewRef, view1 -> request.asBitmap().into(view1));
        // When this second load arrives, it replaces the bitmap from the first load with one at
        // the Modifier size, which is the original size unless the callback set one.
        request.asBitmap().into(
                new SimpleTarget<Bitmap>(modifier.width, modifier.height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        KKNullCheck.ifAlive(viewRef, view1 -> view1.setImageBitmap(resource));
                    }
                }
        );
    }

    public static void loadImageUrl(ImageView view, String url, Callback1<Modifier> callback) {
        final WeakReference<ImageView> viewRef = new WeakReference<>(view);
        final DrawableTypeRequest request = Glide.with(KKCommonApplication.getInstance()).load(url);
        Modifier modifier = new Modifier(request);
        if (callback != null) {
            callback.invoke(modifier);
        }

        request.into(
                new SimpleTarget<GlideDrawable>(modifier.width, modifier.height) {
                    @Override
                    public void onResourceReady(GlideDrawable resoruce, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        KKNullCheck.ifAlive(viewRef, view1 -> view1.setImageDrawable(resoruce));
                    }
                }
        );
    }

    public static void loadBackgroundUrl(final View view, String url, Callback1<Modifier> callback) {
        final WeakReference<View> viewRef = new WeakReference<>(view);
        final DrawableTypeRequest request = Glide.with(KKCommonApplication.getInstance()).load(url);
        Modifier modifier = new Modifier(request);
        if (callback != null) {
            callback.invoke(modifier);
        }

        request.into(
                new SimpleTarget<GlideDrawable>(modifier.width, modifier.height) {
                    @Override
                    public void onResourceReady(GlideDrawable resoruce, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // Uses setBackgroundDrawable on every API level, unlike
                        // loadBackgroundResource.
                        KKNullCheck.ifAlive(viewRef, view1 -> view1.setBackgroundDrawable(resoruce));
                    }
                }
        );
    }

    public static void loadBackground(View view, @DrawableRes int resId) {
        // Loads at the original size with no adjustments.
        loadBackgroundResource(view, resId, null);
    }

    /**
     * Carries the target size from a caller's callback to the load helpers. width and height start
     * as Target.SIZE_ORIGINAL, which tells Glide to keep the source size.
     */
    public static class Modifier<T> {

        int width = Target.SIZE_ORIGINAL;
        int height = Target.SIZE_ORIGINAL;
        DrawableTypeRequest<T> request;

        public Modifier(DrawableTypeRequest<T> request) {
            this.request = request;
        }

        /**
         * Returns the request rather than the Modifier, so the callback can keep configuring the
         * same request before it is started.
         */
        public DrawableTypeRequest<T> setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return request;
        }
    }

    public static <T> DrawableTypeRequest<T> applySize(Modifier modifier, int width, int height) {
        // Scales both sides first: with quality level 2, a size of 200x100 becomes 140x70.
        modifier.setSize(scaleByQuality(width), scaleByQuality(height));
        return modifier.request;
    }

    public static int scaleByQuality(int dimension) {
        // Levels 1, 2 and 3 scale to 60, 70 and 80 percent, and any other level keeps the size.
        // intValue truncates, so at level 1 a dimension of 101 gives 60.6 and then 60.
        int quality = Global.getQualityLevel();
        switch (quality) {
            case 1:
                return Double.valueOf(0.6 * dimension).intValue();
            case 2:
                return Double.valueOf(0.7 * dimension).intValue();
            case 3:
                return Double.valueOf(0.8 * dimension).intValue();
            default:
                return dimension;
        }
    }
}
