package com.ixlefen.dreamer.widget.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * 类型标签Span
 *
 * @param background 背景Drawable
 * @param textSize 文字大小
 * @param textColor 文字颜色
 * @param paddingStart 文字前间距
 * @param paddingEnd 文字后间距
 * @param marginStart 标签前间距
 * @param marginEnd 标签后间距
 */
class CommonTagSpan(
    private val background: Drawable?,
    private val textSize: Int,
    private val textColor: Int,
    private val paddingStart: Int = 0,
    private val paddingEnd: Int = 0,
    private val marginStart: Int = 0,
    private val marginEnd: Int = 0,
) : ReplacementSpan() {
    override fun getSize(
        paint: Paint, text: CharSequence?,
        start: Int, end: Int, fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        // Reserved width is the text measured with the host paint plus both paddings and both
        // margins, e.g. 40px of text with padding 6/6 and margin 4/4 takes 60px.
        return (paint.measureText(text, start, end) +
                paddingStart + paddingEnd + marginStart + marginEnd
                ).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int,
        y: Int, bottom: Int, paint: Paint
    ) {
        if (text == null) return
        val width = paint.measureText(text, start, end) + paddingStart + paddingEnd + marginStart + marginEnd
        background?.run {
            // The background runs from marginStart to width minus marginEnd, so the margins stay
            // outside it and the paddings inside it.
            setBounds((x + marginStart).toInt(), top, (x + width - marginEnd).toInt(), bottom)
            draw(canvas)
        }
        // The host paint is shared with the surrounding text, so its color, size and alignment are
        // saved here and put back after drawing.
        val textColorLast = paint.color
        val textSizeLast = paint.textSize
        val textAlignLast = paint.textAlign
        paint.color = textColor
        paint.textSize = textSize.toFloat()
        paint.textAlign = Paint.Align.CENTER
        // With CENTER alignment x is the tag's midpoint. The baseline is the line's vertical
        // middle moved down by half of |ascent + descent|, which centers the glyphs.
        canvas.drawText(
            text, start, end, x + width / 2, top / 2f + bottom / 2f + Math
                .abs(paint.ascent() + paint.descent()) / 2f,
            paint
        )
        paint.color = textColorLast
        paint.textSize = textSizeLast
        paint.textAlign = textAlignLast
    }
}
