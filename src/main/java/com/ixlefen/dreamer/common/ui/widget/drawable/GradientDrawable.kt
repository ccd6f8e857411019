/*
 * Draws a rounded rectangle with a multi-stop horizontal gradient and can slide that gradient
 * sideways. onBoundsChange builds the shader for the current width. While animating is true, each
 * draw shifts the shader's local matrix 10px to the right and requests another frame. Once the
 * offset passes twice the width, it jumps back to minus the width, the color order is reversed,
 * and the shader is rebuilt, so successive sweeps alternate the color order.
 */
package com.ixlefen.dreamer.common.ui.widget.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader

class GradientDrawable : android.graphics.drawable.GradientDrawable() {

    // 渐变颜色数组
    private var colors = intArrayOf(Color.RED, Color.GREEN, Color.BLUE)

    private var cornerRadius: Int = 0

    /**
     * When false, draw stops moving the matrix and stops invalidating, so the gradient holds its
     * last position.
     */
    private var animating = true

    private var borderWidth = 0

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 渐变Shader
    private var shader: LinearGradient? = null

    // 偏移位置用于移动渐变
    private var gradientOffset: Float = 0f

    // 用于存储Shader的变换矩阵
    private val matrix = Matrix()

    // 动画速度
    private val animationSpeed: Float = 10f // 动画速度，值越大移动越快

    private fun updateGradient() {
        // Reverses the stored colors in place of the current ones. A second reversal restores the
        // original order.
        setGradientColors(colors.reversedArray())

        // 初始化Shader
        shader = LinearGradient(
            0f,
            0f,
            bounds.width().toFloat(),
            0f,
            colors,
            null,
            Shader.TileMode.CLAMP
        )
    }

    fun setRoundRadius(radius: Int) {
        cornerRadius = radius
    }

    fun setAnimating(animating: Boolean) {
        this.animating = animating
    }

    /**
     * LinearGradient with null positions needs at least two colors.
     */
    fun setGradientColors(colors: IntArray) {
        this.colors = colors
        if (colors.size < 2) {
            throw IllegalArgumentException("colors must be >= 2")
        }
    }

    fun setPaintStyle(style: Paint.Style) {
        strokePaint.style = style
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        var radius = cornerRadius
        if (radius <= 0) {
            // A radius of zero or less is replaced by half of width.coerceAtMost(height).
            radius = width.coerceAtMost(height) / 2
        }

        // Before the first bounds change, shader is still null.
        strokePaint.shader = shader

        canvas.drawRoundRect(
            borderWidth / 2f, borderWidth / 2f,
            width - (borderWidth / 2f), height - (borderWidth / 2f),
            radius.toFloat(), radius.toFloat(), strokePaint
        )

        if (animating) {
            // 动态更新渐变偏移量
            gradientOffset += animationSpeed
            // For example, with a width of 100, the offset grows by 10 per frame and exceeds 200
            // on the 21st frame, then restarts at -100. CLAMP repeats the edge colors over the
            // parts the shifted gradient leaves uncovered.
            if (gradientOffset > width * 2) {
                gradientOffset = -width.toFloat()
                // Rebuilds the shader for the next sweep from colors after
                // setGradientColors(colors.reversedArray()).
                updateGradient()
            }

            // 更新Shader的变换矩阵
            matrix.setTranslate(gradientOffset, 0f)
            shader?.setLocalMatrix(matrix)

            invalidateSelf()
        }
    }

    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
        strokePaint.strokeWidth = borderWidth.toFloat()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // 初始化Shader
        shader = LinearGradient(
            0f,
            0f,
            bounds?.width()?.toFloat() ?: 0f,
            0f,
            colors,
            null,
            Shader.TileMode.CLAMP
        )
        // New bounds restart the sweep from offset 0 on the next animated draw.
        gradientOffset = 0f
    }
}
