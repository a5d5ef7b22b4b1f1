/*
 * Puts one picture into the SVGA image slot named by key. The picture comes either from a
 * placeholder or from a plain URL. modify() is the only entry point. A placeholder with a positive
 * radius is fetched by Glide as a rounded bitmap and set asynchronously. Any other case ends in
 * loadHttpImage, which hands the URL string to the drawable directly.
 */
package com.galmeto.meshow.room.UI.vert.mgr.modifier

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.galmeto.basic.util.KKNullCheck
import com.galmeto.kkbasiclib.callbacks.Callback0
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.room.gift.SvgaPlaceHolder
import com.galmeto.kkcommon.util.Util
import com.opensource.svgaplayer.SVGADrawable
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class ImageSvgaModifier : BaseSvgaModifier  {

    private var imageUrl: String = ""
    private var key: String = ""
    private var holder: SvgaPlaceHolder? = null

    constructor(imageUrl: String, forKey: String) {
        this.imageUrl = imageUrl
        this.key = forKey
    }

    constructor(holder: SvgaPlaceHolder?, forKey: String) {
        this.key = forKey
        this.holder = holder
        if (holder != null) {
            // Without a holder, imageUrl keeps its initial value, which fails the http check in
            // loadHttpImage.
            imageUrl = holder.value
        }
    }

    override fun modify(svgaDrawable: SVGADrawable) {
        KKNullCheck.ifPresentOrElse(holder,Callback1 {
            holder?.let {
                // A rounded placeholder is loaded as a bitmap with rounded corners
                if(it.radius > 0){
                    Glide.with(KKCommonApplication.getAppContext())
                        .load(it.value)
                        .asBitmap()
                        .apply {
                            // Resizing happens only when both dimensions are positive; with a
                            // width of 0, Glide keeps its own sizing.
                            if(it.width > 0 && it.height > 0) {
                                override(it.width, it.height)
                            }
                        }
                        .transform(
                            RoundedCornersTransformation(
                                KKCommonApplication.getAppContext(),
                                Util.dip2px(it.radius.toFloat()), 0)
                        ).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(bitmap: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                                // This runs later, once Glide finishes, so modify() returns before
                                // the slot is filled; a failed load sets nothing.
                                svgaDrawable.dynamicItem.setDynamicImage(bitmap, key)
                            }
                        })
                }else{
                    // A radius of 0 or less skips rounding and uses the URL copied from
                    // holder.value.
                    loadHttpImage(svgaDrawable)
                }
            }
        },Callback0{
            loadHttpImage(svgaDrawable)
        })
    }

    private fun loadHttpImage(svgaDrawable: SVGADrawable){
        // URLs without an http prefix, such as local paths, leave the slot unchanged.
        if (imageUrl.startsWith("http")) {
            svgaDrawable.dynamicItem.setDynamicImage(imageUrl, key)
        }
    }
}
