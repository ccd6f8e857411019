/*
 * Glide transcoder that turns a decoded SVG into a PictureDrawable by recording it once into a
 * Picture.
 */
package com.ixlefen.component.imageloader.decoder

import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

class SvgDrawableTranscoder : ResourceTranscoder<SVG, PictureDrawable> {

  override fun transcode(
    toTranscode: Resource<SVG>,
    options: Options
  ): Resource<PictureDrawable>? {
    val svg = toTranscode.get()
    // No target size is passed, so the Picture takes the size the SVG document declares, and the
    // options are not read.
    val picture: Picture = svg.renderToPicture()
    val drawable = PictureDrawable(picture)
    return SimpleResource(drawable)
  }

}
