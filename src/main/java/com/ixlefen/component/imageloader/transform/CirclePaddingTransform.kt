/*
 * Crops the input to its centred square and draws it as a circle whose image is shrunk by padding
 * on every side. A BitmapShader with CLAMP tiling carries the image, so the padding ring repeats
 * the image's edge pixels. Every instance has the same cache identity, because equals and both
 * keys ignore padding.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class CirclePaddingTransform : BitmapTransformation(), TransformationConfig {
    /**
     * 填充距离
     */
    private var padding = 0f

    private val cacheKey: String = CirclePaddingTransform::class.java.getName()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val size = toTransform.width.coerceAtMost(toTransform.height)
        val s = size.toFloat()
        val result = pool[size, size, getSafeConfig(toTransform)]
        result.setHasAlpha(true)
        val avatar = getAlphaSafeBitmap(pool, toTransform)
        // Example: s 100 with padding 10 gives scale 0.8, so the image fills an 80-pixel square
        // placed at offset 10; with padding 0 the scale is 1.
        val scale = (s - 2 * padding) / s
        val canvas = Canvas(result)
        val r = size.toFloat() / 2f
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        val shader = BitmapShader(avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        // The matrix maps points by centring the crop first, then scaling, then shifting by
        // padding. For a 200x100 avatar with size 100, the centring offset is (-50, 0).
        matrix.preTranslate(-(avatar.width - size) / 2f, -(avatar.height - size) / 2f)
        matrix.postTranslate(padding, padding)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        canvas.drawCircle(r, r, r, paint)
        releaseCanvas(canvas)
        if (avatar != toTransform) {
            pool.put(avatar)
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        // Any two instances are equal, whatever their padding value.
        return other is CirclePaddingTransform
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray(Charsets.UTF_8))
    }

}
