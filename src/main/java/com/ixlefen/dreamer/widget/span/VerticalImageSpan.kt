/*
 * Draws a drawable inline in text and places it by the alignment passed at construction, which
 * defaults to centring. getSize returns the drawable's width. When it is given font metrics, it
 * also resizes the line box to the drawable's height. draw then shifts the canvas so the drawable
 * sits at the line bottom, on the baseline, or centred on the text.
 */
package com.ixlefen.dreamer.widget.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

/**
 * 用以替代系统的ImageSpan
 * 通过重写draw，按mVerticalAlignment对齐，默认居中对齐
 */
class VerticalImageSpan @JvmOverloads constructor(
    context: Context,
    resourceId: Int,
    verticalAlignment: Int = ALIGN_VERTICAL_CENTER/*居中对齐*/
) : ImageSpan(context, resourceId, verticalAlignment) {
    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val b = drawable
        canvas.save()
        val fm = paint.fontMetricsInt
        val transY = bottom - b.bounds.bottom
        val transYNew = when(mVerticalAlignment) {
            DynamicDrawableSpan.ALIGN_BASELINE -> transY - fm.descent
            // Centres the image on the text's middle. With baseline y=100, ascent -30, descent 10
            // and bounds bottom 40, (10+100+70)/2 - 20 = 70, so the image spans 70–110 around 90.
            ALIGN_VERTICAL_CENTER -> {
                (fm.descent + y + (y + fm.ascent)) / 2 - b.bounds.bottom / 2
            }
            else -> transY
        }
        canvas.translate(x, transYNew.toFloat())
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        val rect = drawable.bounds
        // Makes ascent-to-descent equal the drawable height, with the baseline a quarter font
        // height below its middle. For example, a drawable of 60 and a font of 40 give ascent -40
        // and descent 20.
        fontMetricsInt?.let {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top
            val top = drHeight / 2 - fontHeight / 4
            val bottom = drHeight / 2 + fontHeight / 4
            it.ascent = -bottom
            it.top = it.ascent
            it.bottom = top
            it.descent = it.bottom
        }
        return rect.right
    }

    companion object {
        // 图片与文字垂直居中
        private const val ALIGN_VERTICAL_CENTER = 3
    }
}
