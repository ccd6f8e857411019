/*
 * Shapes the input with a drawable mask. The drawable is painted first as the destination, and
 * then the image is blended over it with the given PorterDuff mode. Because the drawable is held
 * through a SoftReference, it can be missing at draw time. Cache identity depends on the drawable
 * object and the mode, not on what the drawable looks like.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.lang.ref.SoftReference
import java.security.MessageDigest

class MaskShapeTransformation(private val drawable: Drawable?, private val mode: PorterDuff.Mode
) : BitmapTransformation(), TransformationConfig {

    private val cacheKey: String = MaskShapeTransformation::class.java.getName()

    /**
     * If this reference has been cleared, or drawable was null, nothing is drawn as the
     * destination before the image is blended.
     */
    private val drawableSoftReference: SoftReference<Drawable?> = SoftReference(drawable)

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width: Int = toTransform.getWidth()
        val height: Int = toTransform.getHeight()

        val result: Bitmap = pool[width, height, getSafeConfig(toTransform)]
        result.setHasAlpha(true)

        val avatar: Bitmap = getAlphaSafeBitmap(pool, toTransform)

        val canvas: Canvas = Canvas(result)
        drawableSoftReference.get()?.setBounds(0, 0, width, height)
        drawableSoftReference.get()?.draw(canvas)

        // Placement comes from centerCropMatrix, given the target size and then the avatar size.
        val matrix: Matrix = centerCropMatrix(width, height, avatar.getWidth(), avatar.getHeight())

        val paint: Paint = getDefaultPaint()
        paint.setXfermode(PorterDuffXfermode(mode))

        // The mode decides what survives. For example, SRC_IN keeps image pixels only where the
        // mask has alpha, so an empty destination yields a fully transparent result.
        canvas.drawBitmap(avatar, matrix, paint)

        releaseCanvas(canvas)

        if (avatar != toTransform) pool.put(avatar)

        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is MaskShapeTransformation && other.drawable == drawable && other.mode == mode
    }

    override fun hashCode(): Int {
        return (this.cacheKey.hashCode() * 31 + drawable.hashCode()) * 31 + mode.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The drawable contributes only its hashCode, which is 0 when it is null. Two distinct
        // Drawable objects with identical content can therefore produce different keys.
        messageDigest.update((this.cacheKey + mode.name + drawable.hashCode()).toByteArray(Charsets.UTF_8))
    }
}
