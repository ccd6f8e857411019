/*
 * Blurs a bitmap with RenderScript's ScriptIntrinsicBlur. The pixels are blurred in a separate
 * bitmap through an input and an output Allocation, then drawn onto a pooled bitmap of the same
 * size, which becomes the result. Equality, hash and disk cache key depend only on the radius.
 */
package com.ixlefen.component.imageloader.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSIllegalArgumentException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.annotation.RequiresApi
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.lang.ref.SoftReference
import java.security.MessageDigest

class BlurTransformation(
    context: Context, private val radius: Float
) : BitmapTransformation(), TransformationConfig {

    private val id: String = BlurTransformation::class.java.name
    /**
     * Held softly; once cleared, the context passed to transformBitmap is used instead.
     */
    private val contextRef: SoftReference<Context>

    init {
        contextRef = SoftReference(context)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun transformBitmap(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Radii from 1 to 25 inclusive are accepted; 0.5f or 30f throw before anything is
        // allocated.
        if (radius !in 1f..25f) {
            throw RSIllegalArgumentException("blurRadius out of range (0 < r <= 25).")
        }
        val sourceWidth = toTransform.width
        val sourceHeight = toTransform.height

        val dest = pool[sourceWidth, sourceHeight, getSafeConfig(toTransform)]
        dest.setHasAlpha(true)


        val alphaSafe = getAlphaSafeBitmap(pool, toTransform)
        // The blur result is copied back into source. When no separate alpha-safe bitmap was made,
        // the input is copied first so it stays untouched.
        val source = if (alphaSafe == toTransform) toTransform.copy(Bitmap.Config.ARGB_8888, true) else alphaSafe
        val canvas = Canvas(dest)
        val c = contextRef.get()

        val rs = RenderScript.create((c ?: context).applicationContext)
        val input = Allocation.createFromBitmap(rs, source)
        val output = Allocation.createTyped(rs, input.type)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        theIntrinsic.setRadius(radius)
        theIntrinsic.setInput(input)
        // 运行
        theIntrinsic.forEach(output);
        // 导出结果
        output.copyTo(source);

        // These are destroyed only after copyTo has moved the blurred pixels into source.
        output.destroy()
        input.destroy()
        theIntrinsic.destroy()
        rs.destroy()

        canvas.drawBitmap(
            source,
            centerCropMatrix(sourceWidth, sourceHeight, source.width, source.height),
            getDefaultPaint()
        )

        // The intermediate bitmap goes back to the pool for reuse, while the input stays with
        // Glide.
        if (source != toTransform) {
            pool.put(source)
        }

        return dest
    }

    /**
     * Instances with the same radius are equal and write the same cache key.
     */
    override fun equals(other: Any?): Boolean {
        return other is BlurTransformation && other.radius == radius
    }

    override fun hashCode(): Int {
        return id.hashCode() + radius.hashCode() * 31
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // For example, radius 10f yields the bytes of the class name followed by "10.0".
        messageDigest.update((id + radius).toByteArray())
    }
}
