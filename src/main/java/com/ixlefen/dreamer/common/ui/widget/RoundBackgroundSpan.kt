/*
 * Draws the span's text on a filled rounded rectangle. getSize measures the text and stores the
 * total width in spanWidth, and draw then sizes the box and centers the text from that stored
 * width and textWidth. Because of this, draw depends on the most recent getSize call.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundBackgroundSpan(
    private val backgroundColor: Int,
    private val cornerRadius: Int,
) : ReplacementSpan() {

    private var spanWidth: Int = 0
    private var extraPadding = 0
    private var horizontalPadding = 0
    private var verticalPadding = 0
    private var textColor: Int? = null
    private var textHeight: Float = 0f
    private var textWidth: Float = 0f

    fun setHorizontalPadding(padding: Int) {
        horizontalPadding = padding
    }

    fun setExtraPadding(padding: Int) {
        extraPadding = padding
    }

    fun setVerticalPadding(padding: Int) {
        verticalPadding = padding
    }

    fun setTextColor(color: Int?) {
        textColor = color
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val originalColor = paint.color
        paint.color = backgroundColor
        paint.isAntiAlias = true
        // The box is inset by horizontalPadding on both sides, so its width keeps the corner
        // radius and extra padding but leaves out the horizontal padding.
        val centerX = x + horizontalPadding
        val centerY = y.toFloat()
        // The top and bottom follow the font's ascent and descent around the baseline y, each
        // pushed out by verticalPadding.
        val rect = RectF(
            centerX, centerY + paint.ascent() - verticalPadding,
            x +  spanWidth - horizontalPadding, centerY + paint.descent() +  verticalPadding
        )
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        // A null textColor keeps the paint's incoming color for the text.
        paint.color = textColor ?: originalColor
        // Centers the text in the whole span. For example, with spanWidth 60 and textWidth 30,
        // startX is x + 15.
        val startX = x + ((spanWidth - textWidth) / 2)
        canvas.drawText(text!!, start, end, startX, centerY, paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        textHeight = paint.descent() - paint.ascent()
        textWidth = paint.measureText(text, start, end)
        // Taking the larger of width and line height gives short text at least a square box. For
        // example, text 20 wide and 30 high, with radius 4, extra 2 and horizontal 3, gives 30 + 8
        // + 4 + 6 = 48.
        spanWidth = if (textWidth < textHeight) {
            textHeight.toInt()
        } else {
            textWidth.toInt()
        }
        spanWidth += (cornerRadius * 2 + extraPadding * 2 + horizontalPadding * 2)
        return spanWidth
    }
}
