/*
 * Turns a RequestConfig into Glide requests that display an image in an ImageView, fetch a Bitmap
 * synchronously, or warm the cache. Every entry point first unwraps the caller's context and gives
 * up if it resolves to a destroyed Activity. display picks a GIF, SVG or generic Drawable request
 * from the model's detected type or the configured load type. A setup method builds that request,
 * registers a string model's progress listener and wraps the caller's listener.
 * buildRequestOptions then supplies placeholders, caching, priority and a single ordered chain of
 * bitmap transformations. The progress listener is keyed by the model string and is removed when
 * the load succeeds or fails.
 */
package com.ixlefen.component.imageloader.strategy

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.ixlefen.component.imageloader.DecodeFormat
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig
import com.ixlefen.component.imageloader.YWImageComponent
import com.ixlefen.component.imageloader.YWImageLog
import com.ixlefen.component.imageloader.dispatch.DispatchingProgressHelper
import com.ixlefen.component.imageloader.dispatch.OnProgressListener
import com.ixlefen.component.imageloader.transform.BlurTransformation
import com.ixlefen.component.imageloader.transform.CircleBorderTransformation
import com.ixlefen.component.imageloader.transform.CircleBorderWithPaddingTransformation
import com.ixlefen.component.imageloader.transform.CircleTransformation
import com.ixlefen.component.imageloader.transform.GrayscaleTransformation
import com.ixlefen.component.imageloader.transform.MaskColorTransformation
import com.ixlefen.component.imageloader.transform.MaskShapeTransformation
import com.ixlefen.component.imageloader.transform.RoundBorderTransformation
import com.ixlefen.component.imageloader.transform.RoundDetailTransformation
import com.ixlefen.component.imageloader.transform.RoundTransformation
import com.ixlefen.component.imageloader.util.Util
import com.ixlefen.component.imageloader.util.asPictureDrawable
import com.ixlefen.component.imageloader.util.isGif
import com.ixlefen.component.imageloader.util.isSvg
import com.ixlefen.component.imageloader.util.isWebp

import java.util.concurrent.TimeUnit

internal object YWImageStrategy {

    private val mMainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Below API 17 Activity.isDestroyed does not exist, so older devices always report false and
     * the load goes ahead.
     */
    private fun isActivityDestroyed(activity: Activity): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
    }

    /**
     * Follows ContextWrapper.baseContext links until it reaches an Application or Activity, so a
     * themed wrapper around an Activity resolves to that Activity and its destroyed state can be
     * checked. A context that is not a wrapper is returned unchanged, and null stays null so that
     * callers can fall back to the component's configured context.
     */
    private fun unwrapContext(context: Context?): Context? {
        return when {
            context is Application -> context
            context is Activity -> context
            context is FragmentActivity -> context
            context is ContextWrapper -> unwrapContext(context.baseContext)
            else -> context
        }
    }

    /**
     * Builds the generic Drawable request used for anything not routed to GIF or SVG. It returns
     * null after reporting failure when the Activity is destroyed, and it also returns null when
     * neither the given context nor the component's context is available. resultOnReady becomes
     * the return value of onResourceReady: true tells Glide the resource was consumed, so the
     * target is not given it, while false lets the target display it as usual. display passes
     * false.
     */
    private fun setupBitmapRequest(
        context: Context?,
        imageModel: Any,
        config: RequestConfig,
        listener: OnImageListener?,
        progressListener: OnProgressListener?,
        resultOnReady: Boolean
    ): RequestBuilder<Drawable>? {
        // The caller's context wins, and the component-wide context is used only when unwrapping
        // yields null.
        val realContext = unwrapContext(context) ?: YWImageComponent.config.context
        if (realContext is Activity && isActivityDestroyed(realContext)) {
            listener?.onFail("image load error : activity destroyed")
            return null
        }
        var requestBuilder: RequestBuilder<Drawable>? = null

        requestBuilder = if (realContext != null) {
            val builder = Glide.with(realContext).asDrawable()
                .load(imageModel)
            // A non-empty thumbnailUrl starts a second, lower-cost request of the same drawable
            // type, and it is shown until the main image arrives.
            if (config.thumbnailUrl.isNotEmpty()) {
                builder.thumbnail(Glide.with(realContext).asDrawable().load(config.thumbnailUrl))
            } else {
                builder
            }
        } else {
            null
        }

        // The progress listener is registered only for String models and only after a builder
        // exists, so an early return never leaves a listener behind.
        requestBuilder?.let { builder ->
            if (imageModel is String && progressListener != null) {
                DispatchingProgressHelper.addListener(imageModel, progressListener)
            }

            // Only two formats are mapped: PREFER_RGB_565 maps to its Glide counterpart, and every
            // other value falls back to ARGB_8888.
            config.decodeFormat?.let {
                builder.format(
                    if (it == DecodeFormat.PREFER_RGB_565)
                        com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565
                    else
                        com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
                )
            }

            builder.addListener(RequestListenerWrapper(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A null exception message is reported as an empty string. Returning false
                    // lets Glide go on to show the error drawable on the target.
                    listener?.onFail(e?.message ?: "")
                    if (imageModel is String) {
                        DispatchingProgressHelper.removeListener(imageModel)
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The resource type decides the post-processing step. Animated WebP and GIF
                    // take the configured loop count. A PictureDrawable forces the target's view
                    // into a software layer so the picture can be drawn. A BitmapDrawable may have
                    // its bitmap density replaced.
                    when (resource) {
                        is WebpDrawable -> resource.setLoopCount(config.loopCount)
                        is GifDrawable -> resource.setLoopCount(config.loopCount)
                        is PictureDrawable -> {
                            (target as ImageViewTarget<*>)
                                .view
                                .setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        }
                        is BitmapDrawable -> {
                            // This uses the original context argument rather than the unwrapped
                            // one, and the density is changed only when config.screenDensity is
                            // set.
                            if (context != null && config.screenDensity) {
                                resource.bitmap.density = context.resources.displayMetrics.densityDpi
                            }
                        }
                    }
                    listener?.onSuccess(resource)
                    if (imageModel is String) {
                        DispatchingProgressHelper.removeListener(imageModel)
                    }

                    return resultOnReady
                }
            }))
        }
        return requestBuilder
    }


    /**
     * Does the same job as setupBitmapRequest but for asGif, so the model is decoded only as an
     * animated GIF. onResourceReady always returns false, so the target always receives the
     * drawable after the loop count is applied.
     */
    private fun setupGifRequest(
        context: Context?,
        imageModel: Any,
        config: RequestConfig,
        listener: OnImageListener?,
        progressListener: OnProgressListener?
    ): RequestBuilder<GifDrawable>? {
        val realContext = unwrapContext(context) ?: YWImageComponent.config.context
        if (realContext is Activity && isActivityDestroyed(realContext)) {
            listener?.onFail("image load error : activity destroyed")
            return null
        }
        var requestBuilder: RequestBuilder<GifDrawable>? = null
        requestBuilder = if (realContext != null) {
            val builder = Glide.with(realContext).asGif()
                .load(imageModel)
            if (config.thumbnailUrl.isNotEmpty()) {
                builder.thumbnail(Glide.with(realContext).asGif().load(config.thumbnailUrl))
            } else {
                builder
            }
        } else {
            null
        }

        requestBuilder?.let { builder ->
            if (imageModel is String && progressListener != null) {
                DispatchingProgressHelper.addListener(imageModel, progressListener)
            }

            config.decodeFormat?.let {
                builder.format(
                    if (it == DecodeFormat.PREFER_RGB_565)
                        com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565
                    else
                        com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
                )
            }

            builder.addListener(RequestListenerWrapper(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    listener?.onFail(e?.message ?: "")
                    if (imageModel is String) {
                        DispatchingProgressHelper.removeListener(imageModel)
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Without this, the GIF keeps GifDrawable's own default looping instead of the
                    // configured loopCount.
                    resource.setLoopCount(config.loopCount)
                    listener?.onSuccess(resource)
                    if (imageModel is String) {
                        DispatchingProgressHelper.removeListener(imageModel)
                    }
                    return false
                }
            }))
        }

        return requestBuilder
    }

    /**
     * Every RequestOptions call below changes this same instance in place, which is why the return
     * values are discarded and the CheckResult lint is suppressed. The view is used only to read
     * an ImageView scale type, and the context only for blur.
     */
    @SuppressLint("CheckResult")
    private fun buildRequestOptions(
        view: View?,
        context: Context?,
        imageModel: Any,
        config: RequestConfig
    ): RequestOptions {
        val requestOptions = RequestOptions()
        // placeholder
        if (config.placeHolderResId != 0) {
            requestOptions.placeholder(config.placeHolderResId)
        } else if (config.placeHolderDrawable != null) {
            requestOptions.placeholder(config.placeHolderDrawable)
        }
        // error
        if (config.errorResId != 0) {
            requestOptions.error(config.errorResId)
        } else if (config.errorDrawable != null) {
            requestOptions.error(config.errorDrawable)
        }
        // override
        if (config.overrideWidth != 0 && config.overrideHeight != 0) {
            requestOptions.override(config.overrideWidth, config.overrideHeight)
        }
        // signature
        config.signature?.let {
            requestOptions.signature(it)
        }
        // priority
        val priority = when (config.priority) {
            RequestConfig.LoadPriority.LOW -> Priority.LOW
            RequestConfig.LoadPriority.NORMAL -> Priority.NORMAL
            RequestConfig.LoadPriority.HIGH -> Priority.HIGH
            RequestConfig.LoadPriority.IMMEDIATE -> Priority.IMMEDIATE
        }
        requestOptions.priority(priority)
        // animate
        if (config.dontAnim) {
            requestOptions.dontAnimate()
        }
        // cache
        if (config.onlyCache && !com.bumptech.glide.util.Util.isOnMainThread()) {
            requestOptions.onlyRetrieveFromCache(true)
        } else {
            val diskCacheStrategy = when (config.diskCacheStrategy) {
                RequestConfig.DiskCache.ALL -> DiskCacheStrategy.ALL
                RequestConfig.DiskCache.RESOURCE -> DiskCacheStrategy.RESOURCE
                RequestConfig.DiskCache.NONE -> DiskCacheStrategy.NONE
                RequestConfig.DiskCache.AUTOMATIC -> DiskCacheStrategy.AUTOMATIC
                RequestConfig.DiskCache.DATA -> DiskCacheStrategy.DATA
            }

            requestOptions.diskCacheStrategy(diskCacheStrategy)
            requestOptions.skipMemoryCache(config.skipMemoryCache)
        }

        // Transformations are gathered in a fixed order and joined into one MultiTransformation,
        // which applies them in list order. That order is: scale transform, blur, grayscale,
        // circle, rounded corners, mask, the single custom transform, then the custom list.
        val transforms = ArrayList<Transformation<Bitmap>>()
        var mainTransform: BitmapTransformation? = null
        when (config.scaleType) {
            // RESOURCE copies the ImageView's own scale type. FIT_START and FIT_END become
            // FitCenter and FIT_XY becomes CenterInside. CENTER and MATRIX add no scale transform.
            // With no ImageView, as in loadBitmap and preload, no scale transform is added at all.
            RequestConfig.ScaleType.RESOURCE -> {
                if (view != null && view is ImageView) {

                    mainTransform = when (view.scaleType) {
                        ImageView.ScaleType.CENTER_CROP -> CenterCrop()
                        ImageView.ScaleType.CENTER_INSIDE -> CenterInside()
                        ImageView.ScaleType.FIT_CENTER,
                        ImageView.ScaleType.FIT_START,
                        ImageView.ScaleType.FIT_END -> FitCenter()
                        ImageView.ScaleType.FIT_XY -> CenterInside()
                        ImageView.ScaleType.CENTER,
                        ImageView.ScaleType.MATRIX -> null
                        else -> CenterCrop()
                    }

                }
            }
            RequestConfig.ScaleType.CENTER_CROP -> mainTransform = CenterCrop()
            RequestConfig.ScaleType.FIT_CENTER -> mainTransform = FitCenter()
            RequestConfig.ScaleType.CENTER_INSIDE -> mainTransform = CenterInside()
        }

        // Animated WebP frames are transformed only through this optional WebpDrawable transform.
        // It wraps just the scale transform, so the effects added later are not applied to
        // animated WebP frames.
        if ((config.loadType == RequestConfig.LoadType.WEP || imageModel.isWebp()) && mainTransform != null) {
            requestOptions.optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(mainTransform))
        }

        if (mainTransform != null) {
            transforms.add(mainTransform)
        }

        // Blur is skipped silently when no context is available, because the blur transformation
        // is constructed with one.
        if (config.blur && context != null) {
            transforms.add(
                BlurTransformation(
                    context,
                    config.blurRadius
                )
            )
        }

        if (config.grayScale) {
            transforms.add(GrayscaleTransformation())
        }

        // A border needs borderWidth above 0, and padding is drawn only inside a bordered circle.
        // For example, borderWidth 4 with paddingWidth 0 adds CircleBorderTransformation(4f,
        // borderColor).
        if (config.circleCrop) {
            if (config.borderWidth > 0) {
                if (config.paddingWidth > 0) {
                    transforms.add(
                        CircleBorderWithPaddingTransformation(
                            config.borderWidth.toFloat(),
                            config.borderColor,
                            config.paddingWidth.toFloat(),
                            config.paddingColor
                        )
                    )
                } else {
                    transforms.add(
                        CircleBorderTransformation(
                            config.borderWidth.toFloat(),
                            config.borderColor
                        )
                    )
                }
            } else {
                transforms.add(CircleTransformation())
            }
        }

        // Per-corner radii take precedence over roundRadius, and borders are drawn only with the
        // uniform radius. For example, topLeftRadius 8 with the others at 0 adds
        // RoundDetailTransformation(8f, 0f, 0f, 0f), and roundRadius and borderWidth are ignored.
        // Circle and rounded corners are independent checks, so both can be added.
        if (config.roundedCorners) {
            if (config.topLeftRadius > 0 ||
                config.topRightRadius > 0 ||
                config.bottomLeftRadius > 0 ||
                config.bottomRightRadius > 0
            ) {
                transforms.add(
                    RoundDetailTransformation(
                        config.topLeftRadius.toFloat(),
                        config.topRightRadius.toFloat(),
                        config.bottomLeftRadius.toFloat(),
                        config.bottomRightRadius.toFloat()
                    )
                )
            } else if (config.roundRadius > 0) {
                if (config.borderWidth > 0) {
                    transforms.add(
                        RoundBorderTransformation(
                            config.roundRadius.toFloat(),
                            config.borderWidth.toFloat(),
                            config.borderColor
                        )
                    )
                } else {
                    transforms.add(RoundTransformation(config.roundRadius.toFloat()))
                }

            }
        }

        if (config.coverMask) {
            // A non-zero mask color takes precedence over a mask drawable. When coverMask is set
            // and neither is present, no mask is added.
            if (config.maskColor != 0) {
                transforms.add(MaskColorTransformation(config.maskColor))
            } else if (config.maskDrawable != null) {
                transforms.add(
                    MaskShapeTransformation(
                        config.maskDrawable,
                        config.maskPorterDuffMode
                    )
                )
            }
        }

        config.transform?.let {
            transforms.add(it)
        }

        config.multiTransformation?.let {
            if (it.isNotEmpty()) {
                transforms.addAll(it)
            }
        }

        // When nothing was collected, no transform is set, so Glide's default for the request
        // applies instead of an empty MultiTransformation.
        if (transforms.isNotEmpty()) {
            requestOptions.transform(MultiTransformation(transforms))
        }
        return requestOptions
    }

    /**
     * Builds a PictureDrawable request through the project's asPictureDrawable extension. Apart
     * from the resource type, it follows the same order as the other setup methods: context check,
     * optional thumbnail, progress registration, format and listener.
     */
    private fun setupSVGRequest(
        context: Context?,
        imageModel: Any,
        config: RequestConfig,
        listener: OnImageListener?,
        progressListener: OnProgressListener?
    ): RequestBuilder<PictureDrawable>? {
        val realContext = unwrapContext(context) ?: YWImageComponent.config.context
        // A destroyed Activity is reported through the listener, and null is returned so that
        // display skips the load.
        if (realContext is Activity && isActivityDestroyed(realContext)) {
            listener?.onFail("image load error : activity destroyed")
            return null
        }
        var requestBuilder: RequestBuilder<PictureDrawable>? = null
        requestBuilder = if (realContext != null) {
            val builder = Glide.with(realContext).asPictureDrawable()
                .load(imageModel)
            if (config.thumbnailUrl.isNotEmpty()) {
                builder.thumbnail(Glide.with(realContext).asPictureDrawable().load(config.thumbnailUrl))
            } else {
                builder
            }
        } else {
            null
        }

        requestBuilder?.let { builder ->
            if (imageModel is String && progressListener != null) {
                DispatchingProgressHelper.addListener(imageModel, progressListener)
            }

            config.decodeFormat?.let {
                builder.format(
                    if (it == DecodeFormat.PREFER_RGB_565)
                        com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565
                    else
                        com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
                )
            }

            builder.addListener(RequestListenerWrapper(object : RequestListener<PictureDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<PictureDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    listener?.onFail(e?.message ?: "")
                    if (imageModel is String) {
                        DispatchingProgressHelper.removeListener(imageModel)
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: PictureDrawable,
                    model: Any,
                    target: Target<PictureDrawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // pictures are drawn in software
                    (target as ImageViewTarget<*>)
                        .view
                        .setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    // The caller's listener hears about success only after the layer type has
                    // changed. Returning false then lets the ImageView target set the drawable.
                    listener?.onSuccess(resource)
                    if (imageModel is String) {
                        DispatchingProgressHelper.removeListener(imageModel)
                    }
                    return false
                }
            }))
        }

        return requestBuilder
    }

    /**
     * Works asynchronously on the main thread through Glide's into(view), which ties the request
     * to the view and replaces any earlier request on it. A null view or model, or a view that is
     * not an ImageView, fails through the listener before any request is built.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun display(
        view: View?,
        imageModel: Any?,
        listener: OnImageListener?,
        progressListener: OnProgressListener?,
        config: RequestConfig
    ) {
        if (view == null || imageModel == null) {
            listener?.onFail("image load error : context is null")
            return
        }
        if (view !is ImageView) {
            listener?.onFail("image load error : view is not an ImageView")
            return
        }
        when {
            // Branch order matters here. A model detected as GIF goes to the GIF path even when
            // loadType says SVG, and only models that match neither GIF nor SVG reach the generic
            // Drawable path.
            imageModel.isGif() || config.loadType == RequestConfig.LoadType.GIF -> {

                val gifBuilder = setupGifRequest(
                    view.context,
                    imageModel,
                    config,
                    listener,
                    progressListener
                )

                if (view is ImageView && gifBuilder != null) {

                    val requestOptions = buildRequestOptions(
                        view,
                        view.context,
                        imageModel,
                        config
                    )

                    // The options are applied to a clone, so the builder returned by setup keeps
                    // its listener, thumbnail and format and only the copy receives the
                    // placeholders, caching and transforms.
                    gifBuilder.clone()
                        .apply(requestOptions)
                        .into(view)

                }

            }
            imageModel.isSvg() || config.loadType == RequestConfig.LoadType.SVG -> {
                val svgRequest = setupSVGRequest(
                    view.context,
                    imageModel,
                    config,
                    listener,
                    progressListener
                )

                if (view is ImageView && svgRequest != null) {
                    val requestOptions = buildRequestOptions(
                        view,
                        view.context,
                        imageModel,
                        config
                    )

                    // The same options as the other branches are used. Bitmap transformations in
                    // that chain act only on bitmap resources, and the transforms are not built
                    // specifically for PictureDrawable.
                    svgRequest.clone()
                        .apply(requestOptions)
                        .into(view)
                }

            }
            else -> {
                // false means the request listener does not consume the resource, so the ImageView
                // target still displays it.
                val bitmapBuilder = setupBitmapRequest(
                    view.context,
                    imageModel,
                    config,
                    listener,
                    progressListener,
                    false
                )

                if (view is ImageView && bitmapBuilder != null) {

                    val requestOptions = buildRequestOptions(
                        view,
                        view.context,
                        imageModel,
                        config
                    )

                    bitmapBuilder.clone()
                        .apply(requestOptions)
                        .into(view)

                }
            }
        }
    }

    /**
     * Blocks the calling thread until Glide decodes the Bitmap or the wait ends, and returns null
     * on a null argument, a destroyed Activity or any exception. Glide's FutureTarget.get throws
     * when called on the main thread, so on that thread this returns null after logging the
     * message.
     */
    fun loadBitmap(
        context: Context?,
        imageModel: Any?,
        timeout: Long,
        unit: TimeUnit,
        config: RequestConfig
    ): Bitmap? {
        if (context == null || imageModel == null) {
            return null
        }

        // The unwrapped context is used only for the destroyed check, and the request itself is
        // built with the original context.
        val realContext = unwrapContext(context)
        if (realContext is Activity && isActivityDestroyed(realContext)) {
            return null
        }

        var futureTarget: FutureTarget<Bitmap>? = null
        return try {
            // A null view is passed, so a RESOURCE scale type adds no scale transform here.
            // Because this normally runs off the main thread, onlyCache takes effect here and
            // limits the load to cached data.
            val loadTask = Glide.with(context)
                .asBitmap()
                .load(imageModel)
                .apply(
                    buildRequestOptions(
                        null,
                        context,
                        imageModel,
                        config
                    )
                )

            // Both override dimensions must be positive to request a specific size. Otherwise
            // submit() with no size asks Glide for the original size.
            futureTarget = if (config.overrideWidth > 0 && config.overrideHeight > 0) {
                loadTask.submit(config.overrideWidth, config.overrideHeight)
            } else {
                loadTask.submit()
            }

            // A positive timeout bounds the wait, and a TimeoutException lands in the catch block.
            // A timeout of 0 or less waits with no limit.
            if (timeout > 0) {
                futureTarget.get(timeout, unit)
            } else {
                futureTarget.get()
            }
        } catch (e: Exception) {
            // Clearing the future cancels the request and releases its resources after a failure
            // or timeout. A null message is not logged.
            futureTarget?.let { Glide.with(context).clear(it) }
            e.message?.run {
                YWImageLog.getLogger()?.error(this)
            }
            null
        }

    }

    /**
     * Starts a Drawable load with no view so that later requests can hit the cache, and returns at
     * once. It skips the load when the unwrapped context is a destroyed Activity. The listener is
     * set with listener(), so it replaces any listener already on the builder.
     */
    fun preload(
        context: Context,
        url: String,
        config: RequestConfig,
        listener: RequestListener<Drawable>?
    ) {
        val realContext = unwrapContext(context)
        if (realContext is Activity && isActivityDestroyed(realContext)) {
            return
        }

        val requestBuilder = Glide.with(context)
            .asDrawable()
            .load(url)

        // A null view means the RESOURCE scale type adds no scale transform here, so the cached
        // result may not match the transforms a later display call would apply.
        val options = buildRequestOptions(
            null,
            context,
            url,
            config
        )

        requestBuilder.apply(options)

        if (listener != null) {
            requestBuilder.listener(RequestListenerWrapper(listener))
        }

        // The format is set after the options are applied, so the configured decode format applies
        // to this preload.
        config.decodeFormat?.let {
            requestBuilder.format(
                if (it == DecodeFormat.PREFER_RGB_565)
                    com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565
                else
                    com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
            )
        }

        // With no positive override size, preload() requests the original image size, so the
        // cached size may differ from what an ImageView later asks for.
        if (config.overrideWidth > 0 && config.overrideHeight > 0) {
            requestBuilder.preload(config.overrideWidth, config.overrideHeight)
        } else {
            requestBuilder.preload()
        }
    }
}
