/*
 * Wraps a preload as a (Context, String) -> Unit function. Construction fixes the radius,
 * placeholder, error drawable, target size and optional listener, and each invoke passes them with
 * the given URL to loadWithOptions on a new YWInternalImageLoader.
 */
package com.ixlefen.component.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.RequestListener
import com.ixlefen.component.imageloader.internal.YWInternalImageLoader

private class PreloadRoundImageFunction(
  private val radius: Int,
  private val defaultResId: Int,
  private val errorResId: Int,
  private val width: Int,
  private val height: Int,
  private val listener: RequestListener<Drawable>?
) : (Context, String) -> Unit {

  override fun invoke(ctx: Context, imgUrl: String) {
    YWInternalImageLoader().loadWithOptions(
      ctx,
      imgUrl,
      radius,
      defaultResId,
      errorResId,
      width,
      height,
      listener
    )
  }

}
