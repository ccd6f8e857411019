/*
 * Clips a bitmap to a rounded rectangle and strokes a border around it on a same-sized pooled
 * output. The source is made alpha-capable and drawn through a clamped BitmapShader inside a round
 * rect covering the full bounds. A stroke paint then draws the border on top, after which the
 * canvas is detached and any intermediate copy is returned to the pool. Radius, border width and
 * colour together form equals, hashCode and the disk key.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import androidx.annotation.Px
import java.security.MessageDigest

/**
 * "圆角+边框"变换类。
 *
 * @param radius 圆角半径
 * @param borderWidth 边框宽度
 * @param borderColor 边框颜色
 */
internal class RoundBorderTransformation constructor(
    @Px private val radius: Float,
    @Px private val borderWidth: Float,
    @ColorInt private val borderColor: Int,
) : BitmapTransformation(), TransformationConfig {

    private val cacheKey = RoundBorderTransformation::class.java.name

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool.get(width, height, getSafeConfig(toTransform)).apply {
            setHasAlpha(true)
        }

        val safeTransform = getAlphaSafeBitmap(pool, toTransform)

        val canvas = Canvas(bitmap)
        // 中间图片绘制
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            radius,
            radius,
            createShaderPaint(safeTransform)
        )

        // 边框绘制
        // 扣除边框宽度的一半开始画图，边框的溢出部分会继续绘制完整
        canvas.drawRoundRect(
            RectF(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2),
            radius - borderWidth / 2,
            radius - borderWidth / 2,
            createBorderPaint(borderWidth, borderColor)
        )
        releaseCanvas(canvas)

        if (safeTransform != toTransform) {
            pool.put(safeTransform)
        }
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundBorderTransformation &&
            other.radius == radius &&
            other.borderWidth == borderWidth &&
            other.borderColor == borderColor
    }

    override fun hashCode(): Int {
        // Built from the same semicolon-joined string as the disk cache key, so both change
        // together whenever any of the three values changes.
        return "$cacheKey;$radius;$borderWidth;$borderColor".hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$cacheKey;$radius;$borderWidth;$borderColor".toByteArray())
    }
}
