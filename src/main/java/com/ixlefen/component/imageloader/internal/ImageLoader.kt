/*
 * Declares one contract for image loading. It has a bitmap fetch that returns its result under a
 * timeout, view display calls that report through OnImageListener and OnProgressListener, and
 * context-based URL loads that report through Glide's RequestListener.
 */
package com.ixlefen.component.imageloader.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig
import com.ixlefen.component.imageloader.dispatch.OnProgressListener
import com.ixlefen.component.imageloader.strategy.OnImageListener
import java.util.concurrent.TimeUnit

/**
 * What YWImageLoader asks of a loader.
 */
interface ImageLoader {
    /**
     * Returns the bitmap itself, or null. The timeout is counted in unit, and requestConfig may be
     * null.
     */
    fun loadBitmap(context: Context, model: Any?, timeout: Long, unit: TimeUnit, requestConfig: RequestConfig?): Bitmap?

    fun defaultConfig(): RequestConfig

    /**
     * The target view and the model are both nullable. Size and resources are plain ints here,
     * while displayWithConfig bundles them in a RequestConfig.
     */
    fun display(targetView: View?, uri: Any?, placeHolderResId: Int, errorResId: Int, overrideWidth: Int,
                overrideHeight: Int, listener: OnImageListener?, progressListener: OnProgressListener?)

    fun displayWithConfig(targetView: View?, uri: Any?, requestConfig: RequestConfig?, listener: OnImageListener?,
                          progressListener: OnProgressListener?)

    fun displayRounded(targetView: View?, uri: Any?, roundRadius: Int, borderColor: Int, borderWidth: Int,
                       placeHolderResId: Int, errorResId: Int, listener: OnImageListener?,
                       progressListener: OnProgressListener?)

    /**
     * The URL loads take a Context and a non-null url. They report through RequestListener rather
     * than through a listener of this package.
     */
    fun loadUrl(context: Context, url: String, placeHolderResId: Int, errorResId: Int, overrideWidth: Int,
                overrideHeight: Int, listener: RequestListener<Drawable>?)

    fun loadWithTransformation(context: Context, url: String, requestConfig: RequestConfig?,
                               listener: RequestListener<Drawable>?, transformation: Transformation<Bitmap>?)

    fun loadWithOptions(context: Context, url: String, blurRadius: Int, placeHolderResId: Int, errorResId: Int,
                        overrideWidth: Int, overrideHeight: Int, listener: RequestListener<Drawable>?)
}
