/*
 * A replacement span that draws its text centred on a rounded-rectangle background. getSize
 * measures the text and stores the widths in fields, and draw reads those fields, so getSize must
 * run before draw.
 */
package com.ixlefen.dreamer.baseutil

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundBackgroundSpan : ReplacementSpan() {

    private var backgroundColor = 0
    private var textColor: Int? = null

    private var cornerRadius = 0
    private var verticalPadding = 0
    private var horizontalPadding = 0

    private var textWidth = 0
    private var measuredTextWidth = 0f

    private var textHeight = 0f

    override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
    ) {
        // The paint's original color is kept so the text can fall back to it when textColor is
        // null.
        val color = paint.color
        paint.color = backgroundColor

        paint.isAntiAlias = true

        // The rectangle spans the font's ascent to descent around the baseline and is inset by
        // horizontalPadding on each side of the reserved width.
        val rectF = RectF(
                x + horizontalPadding,
                y + paint.ascent(),
                x + textWidth - horizontalPadding,
                y + paint.descent()
        )
        canvas.drawRoundRect(rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)

        paint.color = textColor ?: color
        // Centres the text within the reserved width. For example, text measuring 10 with a line
        // height of 20 reserves 20, so dx = (20 - 10) / 2 = 5.
        val dx = (textWidth - measuredTextWidth) / 2
        canvas.drawText(text!!, start, end, x + dx, y.toFloat(), paint)
    }

    override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
    ): Int {
        textHeight = (paint.descent() - paint.ascent())
        measuredTextWidth = paint.measureText(text, start, end)
        // The width is at least the line height, so very short text still gets a background as
        // wide as it is tall.
        textWidth =
                if (measuredTextWidth < textHeight) textHeight.toInt() else measuredTextWidth.toInt()
        // Every padding and the corner radius are added on both sides. For example, a width of 40
        // with radius 4, vertical padding 2 and horizontal padding 6 becomes 40 + 8 + 4 + 12 = 64.
        textWidth += (cornerRadius * 2 + verticalPadding * 2 + horizontalPadding * 2)
        return textWidth
    }
}
