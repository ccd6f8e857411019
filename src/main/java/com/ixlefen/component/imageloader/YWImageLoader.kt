/*
 * Gives a static entry point for Glide image loading, where each display, bitmap and preload call
 * ends in a freshly built YWInternalImageLoader. Calls reach it directly or through a chain of
 * overloads that fill in defaults. The loadImage, loadCircle and displayImageWithBorder methods
 * only forward to the display methods with fixed arguments, and the two cache methods go straight
 * to the Glide singleton. A null context makes the bitmap and cache methods skip the loader, while
 * null views and models are passed on unchanged.
 */
package com.ixlefen.component.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig
import androidx.annotation.Px
import com.ixlefen.component.imageloader.dispatch.OnProgressListener
import com.ixlefen.component.imageloader.internal.YWInternalImageLoader
import com.ixlefen.component.imageloader.strategy.OnImageListener
import com.ixlefen.component.imageloader.util.ifBothNotNull
import java.util.concurrent.TimeUnit

@Suppress("TooManyFunctions")
object YWImageLoader {

  /**
   * Forwards to loadBitmapWithConfig with no RequestConfig, passing timeout and unit through as
   * given.
   */
  @JvmStatic
  fun loadBitmap(context: Context?, @NonNull model: Any?, timeout: Long, unit: TimeUnit): Bitmap? =
    loadBitmapWithConfig(context, model, timeout, unit)

  /**
   * Returns null without building a loader when context is null. Otherwise the result, null
   * included, comes from YWInternalImageLoader.loadBitmap, and the defaults of 0 and MILLISECONDS
   * are forwarded unchanged.
   */
  @JvmStatic
  @JvmOverloads
  fun loadBitmapWithConfig(
    context: Context?,
    @NonNull model: Any?,
    timeout: Long = 0,
    unit: TimeUnit = TimeUnit.MILLISECONDS,
    config: RequestConfig? = null
  ): Bitmap? =
    context?.run { YWInternalImageLoader().loadBitmap(this, model, timeout, unit, config) }

  @JvmStatic
  fun displayImage(
    view: View?,
    model: Any?,
  ) {
    // Takes every default of displayImageSized: placeholder and error ids 0, width and height 0,
    // and no listeners.
    displayImageSized(view, model)
  }

  @JvmStatic
  @JvmOverloads
  fun displayImageSized(
    view: View?,
    model: Any?,
    @DrawableRes placeholderResId: Int = 0,
    @DrawableRes errorResId: Int = 0,
    width: Int = 0,
    height: Int = 0,
    imageListener: OnImageListener? = null,
    progressListener: OnProgressListener? = null
  ) {
    YWInternalImageLoader()
      .display(
        view,
        model,
        placeholderResId,
        errorResId,
        width,
        height,
        imageListener,
        progressListener
      )
  }

  @JvmStatic
  fun displayImageWithConfig(
    view: View?,
    model: Any?,
    config: RequestConfig?
  ) {
    // Both listeners reach displayImageWithProgress as null.
    displayImageWithProgress(view, model, config)
  }

  @JvmStatic
  fun displayImageWithListener(
    view: View?,
    model: Any?,
    config: RequestConfig?,
    imageListener: OnImageListener?
  ) {
    displayImageWithProgress(view, model, config, imageListener)
  }

  @JvmStatic
  @JvmOverloads
  fun displayImageWithProgress(
    view: View?,
    model: Any?,
    config: RequestConfig?,
    imageListener: OnImageListener? = null,
    progressListener: OnProgressListener? = null
  ) {
    YWInternalImageLoader().displayWithConfig(
      view,
      model,
      config,
      imageListener,
      progressListener
    )
  }

  @JvmStatic
  @JvmOverloads
  fun displayRoundImage(
    view: View?,
    model: Any?,
    @Px radius: Int = 0,
    @ColorInt borderColor: Int = 0,
    @Px borderWidth: Int = 0,
    @DrawableRes placeholderResId: Int = 0,
    @DrawableRes errorResId: Int = 0,
    imageListener: OnImageListener? = null,
    progressListener: OnProgressListener? = null
  ) {
    YWInternalImageLoader()
      .displayRounded(
        view,
        model,
        radius,
        borderColor,
        borderWidth,
        placeholderResId,
        errorResId,
        imageListener,
        progressListener
      )
  }

  /**
   * The names other parts load images by: displayImageWithConfig, displayImageSized and displayRoundImage.
   */
  @JvmStatic
  fun loadImage(view: View?, model: Any?, config: RequestConfig?) {
    displayImageWithConfig(view, model, config)
  }

  @JvmStatic
  @JvmOverloads
  fun loadImage(view: View?, model: Any?, @DrawableRes placeholderResId: Int = 0, @DrawableRes errorResId: Int = 0) {
    displayImageSized(view, model, placeholderResId, errorResId)
  }

  @JvmStatic
  fun loadImageWithOption(view: View?, model: Any?, config: RequestConfig?) {
    displayImageWithConfig(view, model, config)
  }

  @JvmStatic
  fun loadCircle(view: View?, model: Any?) {
    // Starts from the loader's defaultConfig and changes only circleCrop through copy, so every
    // other default field is kept.
    displayImageWithConfig(view, model, YWInternalImageLoader().defaultConfig().copy(circleCrop = true))
  }

  @JvmStatic
  fun displayImageWithBorder(view: View?, model: Any?, @Px radius: Int, @ColorInt borderColor: Int, @Px borderWidth: Int) {
    // Placeholder and error ids stay 0, and no listeners are set.
    displayRoundImage(view, model, radius, borderColor, borderWidth)
  }

  @JvmStatic
  fun clearMemoryCache(context: Context?) {
    // Glide.clearMemory must run on the main thread.
    context?.run { Glide.get(this).clearMemory() }
  }

  @JvmStatic
  fun preloadImage(
    context: Context?,
    url: String?,
    config: RequestConfig?,
    listener: RequestListener<Drawable>?
  ) {
    preloadImageWithTransform(context, url, config, listener)
  }

  @JvmStatic
  @JvmOverloads
  fun preloadImageWithTransform(
    context: Context?,
    url: String?,
    config: RequestConfig?,
    listener: RequestListener<Drawable>? = null,
    transformation: Transformation<Bitmap>? = null
  ) {
    // The load runs only inside ifBothNotNull on context and url. For Java callers, listener and
    // transformation default to null through @JvmOverloads.
    ifBothNotNull(context, url) { ctx, imgUrl ->
      YWInternalImageLoader().loadWithTransformation(ctx, imgUrl, config, listener, transformation)
    }
  }

  @JvmStatic
  fun trimMemoryCache(context: Context?) {
    // onLowMemory makes Glide drop its memory cache, bitmap pool and array pool.
    context?.run { Glide.get(this).onLowMemory() }
  }

}
