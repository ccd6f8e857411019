/*
 * Glide resource decoder that parses a whole InputStream into an AndroidSVG SVG object. Its SVG
 * output is the input type of SvgDrawableTranscoder.
 */
package com.ixlefen.component.imageloader.decoder

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

/**
 * Decodes an SVG internal representation from an [InputStream].
 */
class SvgDecoder : ResourceDecoder<InputStream, SVG> {

  /**
   * Accepts every stream, so a bad one only fails later, in decode.
   */
  override fun handles(
    source: InputStream,
    options: Options
  ): Boolean = true

  override fun decode(
    source: InputStream,
    width: Int,
    height: Int,
    options: Options
  ): Resource<SVG>? = try {
    val svg = SVG.getFromInputStream(source)
    SimpleResource(svg)
  } catch (ex: SVGParseException) {
    // Rethrown as IOException, the type decode may throw, so Glide reports a failed load. Width
    // and height are not used.
    throw IOException("Cannot load SVG from stream", ex)
  }

}
