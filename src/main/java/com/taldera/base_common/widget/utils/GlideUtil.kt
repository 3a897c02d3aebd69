/*
 * Singleton wrapper around Glide that loads a url or other model into an ImageView with error and
 * placeholder drawables. Each method builds a single Glide request: plain, fixed at 500x500,
 * circle-cropped, or with rounded corners at 300x300. When the caller omits a drawable, the plain
 * and circle methods use a bundled resource for a missing error drawable, and for the placeholder
 * only when the error drawable was supplied. The rounded-corner method leaves out whatever is
 * missing.
 */
package com.taldera.base_common.widget.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.taldera.base_common.R

/**
 * describe : glide  Util
 */
class GlideUtil private constructor() {

    fun showImg(
        context: Context, url: Any?, imageView: ImageView,
        errorImg: Drawable? = null, loadingImg: Drawable? = null
    ) {

        // When both drawables are null, only the error drawable gets a default and the placeholder
        // stays unset.
        if (errorImg == null || loadingImg == null) {
            if (errorImg == null) {
                Glide.with(context)
                    .load(url)
                    .error(R.drawable.error)
                    .placeholder(loadingImg)
                    .into(imageView)
            } else {
                Glide.with(context)
                    .load(url)
                    .error(errorImg)
                    .placeholder(R.drawable.loading)
                    .into(imageView)
            }
        } else {
            Glide.with(context)
                .load(url)
                .error(errorImg)
                .placeholder(loadingImg)
                .into(imageView)
        }

    }

    fun showSquareImg(context: Context, url: Any, imageView: ImageView) {

        // override(500, 500) decodes at that pixel size instead of the view's size.
        Glide.with(context)
            .load(url)
            .override(500, 500)
            .error(R.drawable.error)
            .placeholder(R.drawable.loading)
            .into(imageView)
    }

    fun showRoundImg(
        context: Context?, url: Any?, imageView: ImageView?,
        errorImg: Drawable? = null, loadingImg: Drawable? = null
    ) {
        // A null context or view makes the call do nothing.
        if (context == null || imageView == null) return

        if (errorImg == null || loadingImg == null) {
            if (errorImg == null) {
                // A missing error drawable falls back to the not-logged-in photo resource rather
                // than the generic error image.
                Glide.with(context)
                    .load(url)
                    .circleCrop()
                    .error(R.drawable.person_main_not_login_photo)
                    .placeholder(loadingImg)
                    .into(imageView)

            } else {
                Glide.with(context).load(url)
                    .circleCrop()
                    .error(errorImg)
                    .placeholder(R.drawable.loading)
                    .into(imageView)

            }
        } else {
            Glide.with(context).load(url)
                .circleCrop()
                .error(errorImg)
                .placeholder(loadingImg)
                .into(imageView)

        }

    }

    /**
     * @param roundRadius corner radius in pixels
     */
    fun showFilletedCornerImg(
        context: Context, url: String?, imageView: ImageView,
        roundRadius: Int, errorImg: Drawable? = null, loadingImg: Drawable? = null
    ) {

        // override(300, 300) sets the decode size that the pixel corner radius is applied to.
        val options = RequestOptions.bitmapTransform(RoundedCorners(roundRadius))
            .override(300, 300)
        if (errorImg != null && loadingImg != null) {

            Glide.with(context).load(url).apply(options).error(errorImg)
                .placeholder(loadingImg).into(imageView)
        } else if (errorImg == null) {
            Glide.with(context).load(url).apply(options).placeholder(loadingImg).into(imageView)

        } else {
            Glide.with(context).load(url).apply(options).error(errorImg).into(imageView)
        }
    }

    companion object {
        @JvmField
        val instance = GlideUtil()

        fun getInstance(): GlideUtil = instance
    }
}
