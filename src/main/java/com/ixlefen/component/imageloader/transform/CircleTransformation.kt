/*
 * Crops the input to its centred square and draws it as a circle inscribed in that square. The
 * pooled result is returned, and an intermediate bitmap from getAlphaSafeBitmap goes back to the
 * pool. All instances share one cache identity, because no parameters exist.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Description: 圆形
 */
class CircleTransformation : BitmapTransformation(), TransformationConfig {
    private val cacheKey: String = CircleTransformation::class.java.getName()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val size: Int = toTransform.getWidth().coerceAtMost(toTransform.getHeight())
        val r: Float = size.toFloat() / 2f
        val result: Bitmap = pool[size, size, getSafeConfig(toTransform)]
        result.setHasAlpha(true)
        val avatar: Bitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas: Canvas = Canvas(result)
        // A radius of r on a size-by-size canvas touches all four edges, so the corners stay as
        // pooled transparent pixels. For a 300x200 input, size is 200 and the circle radius is
        // 100.
        canvas.drawCircle(
            r,
            r,
            r,
            createScaledShaderPaint(size, size, avatar)
        )
        releaseCanvas(canvas)
        // Only an intermediate copy is returned to the pool, never the caller's input bitmap.
        if (avatar != toTransform) {
            pool.put(avatar)
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is CircleTransformation
    }

    override fun hashCode(): Int {
        return this.cacheKey.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(this.cacheKey.toByteArray(Charsets.UTF_8))
    }
}
