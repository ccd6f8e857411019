/*
 * Clips a bitmap to a rounded rectangle with one radius for all four corners. An alpha-safe copy
 * of the source is drawn through a clamped shader into a same-sized pooled bitmap. The canvas is
 * detached before any intermediate copy goes back to the pool, and the radius alone decides
 * equality and the cache key.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import androidx.annotation.Px
import java.security.MessageDigest

/**
 * 圆角（四个角可共同设置）"变换"。
 *
 * @param radius 圆角半径
 */
internal class RoundTransformation constructor(@Px private val radius: Float) : BitmapTransformation(), TransformationConfig {
    private val cacheKey = RoundTransformation::class.java.name

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool.get(width, height, getSafeConfig(toTransform)).apply {
            setHasAlpha(true)
        }

        val alphaSafeBitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(bitmap)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Drawn over the full bounds with the shader mapping source pixels one to one; outWidth
        // and outHeight play no part.
        canvas.drawRoundRect(
            rect,
            radius,
            radius,
            createShaderPaint(alphaSafeBitmap)
        )
        releaseCanvas(canvas)
        if (alphaSafeBitmap != toTransform) {
            pool.put(alphaSafeBitmap)
        }
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundTransformation && other.radius == radius
    }

    override fun hashCode(): Int {
        return 31 * cacheKey.hashCode() + radius.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is appended as text, so 12f gives the class name followed by "12.0".
        messageDigest.update((cacheKey + radius).toByteArray())
    }
}
