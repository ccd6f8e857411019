/*
 * Shared helpers mixed into the transformations as interface default methods. A transform picks
 * its output config with getSafeConfig and converts the source with getAlphaSafeBitmap. It then
 * paints through createShaderPaint or a stroke or colour paint, detaches the canvas with
 * releaseCanvas, and returns any converted copy to the pool. The helpers hold no state, and each
 * call builds a new Paint, Matrix or shader.
 */
package com.ixlefen.component.imageloader.transform

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.os.Build
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import kotlin.math.max

/**
 * [com.bumptech.glide.load.resource.bitmap.BitmapTransformation] 需要的基础配置与工具。
 */
internal interface TransformationConfig {

    /**
     * With a null color the Paint keeps its default colour; only anti-aliasing and dithering are
     * set.
     */
    fun getDefaultPaint(@ColorInt color: Int? = null): Paint {
        return Paint().apply {
            isAntiAlias = true
            isDither = true
            if (color != null) {
                setColor(color)
            }
        }
    }

    /**
     * Scale is the larger of the two ratios so the source covers the destination, and the offsets
     * centre the scaled source. For example, dst 100x100 and src 200x100 give scale 1, dx -50 and
     * dy 0. The returned matrix holds only that translation.
     */
    fun centerCropMatrix(dstW: Int, dstH: Int, srcW: Int, srcH: Int): Matrix {
        val scale = max(dstW / srcW.toFloat(), dstH / srcH.toFloat())
        val dx = (dstW - srcW * scale) / 2
        val dy = (dstH - srcH * scale) / 2
        return Matrix().apply {
            postTranslate(dx, dy)
        }
    }

    fun createScaledShaderPaint(width: Int, height: Int, alphaSafeBitmap: Bitmap): Paint {
        return Paint().apply {
            isAntiAlias = true
            isDither = true
            shader = createShader(width, height, alphaSafeBitmap)
        }
    }

    /**
     * 返回跟图片大小相同的画笔渲染。
     */
    fun createShaderPaint(alphaSafeBitmap: Bitmap): Paint {
        return Paint().apply {
            isAntiAlias = true
            isDither = true
            shader = BitmapShader(
                alphaSafeBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
        }
    }

    fun createBorderPaint(borderWidth: Float, borderColor: Int): Paint {
        return Paint().apply {
            isAntiAlias = true
            isDither = true
            strokeWidth = borderWidth
            color = borderColor
            style = Paint.Style.STROKE
        }
    }

    /**
     * RGBA_F16 only works on API 26+, so we return ARGB_8888 if we're on API <26 or the bitmap
     * Config is not RGBA_F16.
     */
    fun getSafeConfig(inBitmap: Bitmap): Bitmap.Config {
        // Any non-F16 input, including RGB_565, yields ARGB_8888, which has an alpha channel.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16 == inBitmap.config) {
            Bitmap.Config.RGBA_F16
        } else {
            Bitmap.Config.ARGB_8888
        }
    }

    /**
     * @param maybeAlphaSafe The bitmap to transform. Some input Bitmap formats don't
     * support alpha (like [Bitmap.Config.RGB_565]) so we convert to one that does if
     * necessary.
     */
    fun getAlphaSafeBitmap(pool: BitmapPool, maybeAlphaSafe: Bitmap): Bitmap {
        val safeConfig = getSafeConfig(maybeAlphaSafe)
        // Reusing the input avoids a copy. The caller can tell by identity whether it received a
        // new pooled bitmap that it must put back.
        if (safeConfig == maybeAlphaSafe.config) {
            return maybeAlphaSafe
        }
        val result = pool.get(maybeAlphaSafe.width, maybeAlphaSafe.height, safeConfig)
        // Redraw the source into a pooled bitmap whose config supports alpha.
        Canvas(result).drawBitmap(maybeAlphaSafe, 0f, 0f, null)
        return result
    }

    fun releaseCanvas(canvas: Canvas) {
        // Detach the bitmap from the canvas.
        canvas.setBitmap(null)
    }

    private fun createShader(width: Int, height: Int, bitmap: Bitmap): BitmapShader {
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(centerCropMatrix(width, height, bitmap.width, bitmap.height))
        return shader
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, so 1.5dp at density 3 gives 4.5
     * + 0.5 = 5px.
     */
    fun Float.dpToPx(): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (this * scale + 0.5f).toInt()
    }
}
