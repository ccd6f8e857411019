/*
 * Implements ImageLoader by turning each call's arguments into a RequestConfig and handing it to
 * YWImageStrategy. loadBitmap returns a bitmap within a timeout, the display methods load into a
 * view, and the load methods preload with no view. When a method takes no config or receives null,
 * defaultConfig supplies one. Methods with fixed arguments set their fields on that default,
 * either by mutating it or through a named copy. A config passed in by the caller is used as it is
 * and is not merged with the default.
 */
package com.ixlefen.component.imageloader.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener
import com.ixlefen.component.imageloader.RequestOptionsConfig
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig
import com.ixlefen.component.imageloader.dispatch.OnProgressListener
import com.ixlefen.component.imageloader.strategy.OnImageListener
import com.ixlefen.component.imageloader.strategy.YWImageStrategy
import java.util.concurrent.TimeUnit

class YWInternalImageLoader : ImageLoader {
    /**
     * Timeout and unit are passed through unchanged, and the result is whatever the strategy
     * returns, null included.
     */
    override fun loadBitmap(context: Context, model: Any?, timeout: Long, unit: TimeUnit, requestConfig: RequestConfig?): Bitmap? {
        val config = requestConfig ?: defaultConfig()
        return YWImageStrategy.loadBitmap(context, model, timeout, unit, config)
    }

    /**
     * Every other method in this class falls back to this config when it is given none.
     */
    override fun defaultConfig(): RequestConfig {
        // The four positional arguments set the first four copy parameters, in order, to true,
        // false, AUTOMATIC and HIGH.
        return RequestOptionsConfig.getDefaultConfig().copy(
            true, false, RequestConfig.DiskCache.AUTOMATIC, RequestConfig.LoadPriority.HIGH)
    }

    override fun display(targetView: View?, uri: Any?, placeHolderResId: Int,
                         errorResId: Int, overrideWidth: Int, overrideHeight: Int,
                         listener: OnImageListener?, progressListener: OnProgressListener?) {
        // These four arguments replace the matching default fields, while the cache mode and
        // priority stay as defaultConfig sets them.
        val config = defaultConfig().also {
            it.placeHolderResId = placeHolderResId
            it.errorResId = errorResId
            it.overrideHeight = overrideHeight
            it.overrideWidth = overrideWidth
        }
        YWImageStrategy.display(
            targetView, uri, listener, progressListener, config)
    }

    override fun displayWithConfig(targetView: View?,
                                   uri: Any?,
                                   requestConfig: RequestConfig? ,
                                   listener: OnImageListener?,
                                   progressListener: OnProgressListener?) {
        // A non-null requestConfig is used as it is, so none of the default priority or cache
        // settings apply to it.
        val config = requestConfig ?: defaultConfig()
        YWImageStrategy.display(targetView, uri, listener, progressListener, config)
    }

    override fun displayRounded(targetView: View?, uri: Any?, roundRadius: Int,
                                borderColor: Int,
                                borderWidth: Int,
                                placeHolderResId: Int,
                                errorResId: Int,
                                listener: OnImageListener?,
                                progressListener: OnProgressListener?) {
        // Rounded corners are switched on here. Radius, border color and border width are passed
        // through without checks, so zero values reach the strategy unchanged.
        val config = defaultConfig().also {
            it.placeHolderResId = placeHolderResId
            it.errorResId = errorResId
            it.roundedCorners = true
            it.roundRadius = roundRadius
            it.borderColor = borderColor
            it.borderWidth = borderWidth
        }
        YWImageStrategy.display(targetView, uri, listener, progressListener, config)
    }

    override fun loadUrl(context: Context, url: String,
                         placeHolderResId: Int,
                         errorResId: Int,
                         overrideWidth: Int,
                         overrideHeight: Int,
                         listener: RequestListener<Drawable>?) {
        // Preloads with no target view.
        val config = defaultConfig().copy(
            placeHolderResId = placeHolderResId,
            errorResId = errorResId,
            overrideWidth = overrideWidth,
            overrideHeight = overrideHeight)
        YWImageStrategy.preload(context, url, config, listener)
    }

    override fun loadWithTransformation(context: Context,
                                        url: String,
                                        requestConfig: RequestConfig?,
                                        listener: RequestListener<Drawable>?,
                                        transformation: Transformation<Bitmap>?) {
        // When a transformation is given, it is written into the config object itself, so a
        // caller-supplied config keeps it after this call. A null transformation leaves any
        // existing transform in place.
        val config =  requestConfig ?: defaultConfig()
        transformation?.also {
            config.transform = transformation
        }
        YWImageStrategy.preload(context, url, config, listener)
    }

    override fun loadWithOptions(context: Context,
                                 url: String,
                                 blurRadius: Int,
                                 placeHolderResId: Int,
                                 errorResId: Int,
                                 overrideWidth: Int,
                                 overrideHeight: Int,
                                 listener: RequestListener<Drawable>?) {
        // Blur is forced on and the integer radius becomes a float, so 25 becomes 25.0f.
        val config = defaultConfig().copy(
            placeHolderResId = placeHolderResId,
            errorResId = errorResId,
            overrideWidth = overrideWidth,
            overrideHeight = overrideHeight,
            blur = true,
            blurRadius = blurRadius.toFloat())
        // Named arguments select the config and listener parameters of preload.
        YWImageStrategy.preload(context, url, config = config, listener = listener)
    }

}
