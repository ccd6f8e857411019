/*
 * Draws the input at its own size through a zero-saturation colour matrix, producing a grey
 * version of the image. Unlike the other transforms here, it overrides transformBitmap, which also
 * receives a Context.
 */
package com.ixlefen.component.imageloader.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

/**
 * Description: 灰度图
 */
class GrayscaleTransformation : BitmapTransformation() {
    private val cacheKey: String = GrayscaleTransformation::class.java.getName()

    override fun transformBitmap(
        context: Context, pool: BitmapPool, toTransform: Bitmap,
        outWidth: Int, outHeight: Int
    ): Bitmap {
        // Falls back to ARGB_8888 when the input reports no config, so the pool request always
        // gets a concrete config.
        val result: Bitmap = pool[toTransform.getWidth(), toTransform.getHeight(), toTransform.getConfig() ?: Bitmap.Config.ARGB_8888]
        // Copying density keeps the grey result displaying at the same scale as the source.
        result.setDensity(toTransform.getDensity())
        val canvas: Canvas = Canvas(result)
        val saturation: ColorMatrix = ColorMatrix()
        saturation.setSaturation(0f)
        val paint: Paint = Paint()
        paint.setColorFilter(ColorMatrixColorFilter(saturation))
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(this.cacheKey.toByteArray(Charsets.UTF_8))
    }
}
