/*
 * Draws a rounded rectangle filled or stroked with a two-stop horizontal gradient whose end colors
 * cycle through three colors every 3 seconds. Each draw computes a phase from the wall-clock time
 * since the last bounds change, builds a new shader from the interpolated colors, and then calls
 * invalidateSelf so that another frame follows. Of the colors array, draw reads only indices 0 to
 * 2.
 */
package com.ixlefen.dreamer.common.ui.widget.drawable

import android.animation.ArgbEvaluator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader

class AnimatedGradientDrawable : android.graphics.drawable.GradientDrawable() {

    /**
     * setGradientColors requires at least three entries because draw indexes up to colors[2].
     */
    private var colors = intArrayOf(Color.RED, Color.GREEN, Color.BLUE) // 渐变颜色数组

    private var cornerRadius: Int = 0

    /**
     * Serves as both the stroke width and the inset of the rectangle.
     */
    private var borderWidth = 0

    // 渐变Shader
    private var gradientShader: LinearGradient? = null

    // 动画开始时间
    private var animationStartTime: Long = 0L

    /**
     * Paint's default style is FILL. setPaintStyle switches it, for example to STROKE for a border
     * only.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val colorEvaluator = ArgbEvaluator()

    // 更新Shader
    private fun updateShader(width: Int, color1: Int?, color2: Int?) {
        // 创建新的线性渐变Shader
        gradientShader = LinearGradient(
            0f, 0f,
            width.toFloat(), 0f, // 渐变的方向，这里是从左到右
            intArrayOf(color1 ?: 0, color2 ?: 0),
            null,
            Shader.TileMode.CLAMP
        )
    }

    fun setRoundRadius(radius: Int) {
        cornerRadius = radius
    }

    /**
     * 设置渐变颜色数组
     */
    fun setGradientColors(colors: IntArray) {
        if (colors.size < 3) {
            throw IllegalArgumentException("colors must be >= 3")
        }
        this.colors = colors
    }

    fun setPaintStyle(style: Paint.Style) {
        strokePaint.style = style
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        var radius = cornerRadius
        // A radius of zero or less is replaced by half of width.coerceAtMost(height).
        if (radius <= 0) {
            // For example, bounds of 200x80 give a radius of 40, which makes the ends fully round.
            radius = width.coerceAtMost(height) / 2
        }

        // 计算当前动画的进度
        val currentTime = (System.currentTimeMillis() - animationStartTime) / 1000f
        // The phase runs from 0 up to, but not including, 3. For example, 4.5 s after a bounds
        // change gives 1.5, which selects the middle branch.
        val animationProgress = currentTime % 3 // 3秒循环一次

        // 根据进度更新Shader
        when {
            animationProgress < 1 -> {
                // Inside each one-second segment, both gradient ends move one step along the cycle
                // 0→1→2→0. If a cast yields null, updateShader turns that color into 0.
                val color = colorEvaluator.evaluate(animationProgress, colors[0], colors[1]) as? Int
                val color2 = colorEvaluator.evaluate(animationProgress, colors[1], colors[2]) as? Int
                updateShader(width, color, color2) // Red to Green
            }
            animationProgress < 2 -> {
                // Continuing the example, t = 0.5 puts the start halfway between colors[1] and
                // colors[2], and the end halfway between colors[2] and colors[0].
                val interpolateTime = animationProgress - 1
                val color = colorEvaluator.evaluate(interpolateTime, colors[1], colors[2]) as? Int
                val color2 = colorEvaluator.evaluate(interpolateTime, colors[2], colors[0]) as? Int
                updateShader(width, color, color2)  // Green to Blue
            }
            else -> {
                val interpolateTime = animationProgress - 2
                val color = colorEvaluator.evaluate(interpolateTime, colors[2], colors[0]) as? Int
                val color2 = colorEvaluator.evaluate(interpolateTime, colors[0], colors[1]) as? Int
                updateShader(width, color, color2) // Blue to Red
            }
        }

        strokePaint.shader = gradientShader

        // An inset of half the border width keeps a stroke of borderWidth inside the bounds.
        canvas.drawRoundRect(
            borderWidth / 2f, borderWidth / 2f,
            width - (borderWidth / 2f), height - (borderWidth / 2f),
            radius.toFloat(), radius.toFloat(), strokePaint
        )

        // Requests the next frame from inside draw, so the drawable keeps redrawing.
        invalidateSelf()
    }

    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
        strokePaint.strokeWidth = borderWidth.toFloat()
    }

    /**
     * Restarts the cycle at phase 0 whenever the bounds change.
     */
    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)

        // 启动动画计时
        animationStartTime = System.currentTimeMillis()
    }
}
