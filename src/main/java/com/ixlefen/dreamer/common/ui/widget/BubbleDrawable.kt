/*
 * Draws a filled rounded rectangle as a Drawable, with an optional triangular arrow on one side.
 * On each draw it shrinks the bounds by arrowHeight on the arrow side, limits the corner radii to
 * half the short side, and traces the four corners into bubblePath. It then merges in a triangle
 * that computeArrowStart places along that side from anchorType and anchorOffset. The fill is
 * currentColor, which setAlpha scales from the alpha of the original color; when gradientParam is
 * present, a linear gradient shader is built once and reused. The paths, rectangles and radii are
 * reused from one draw to the next.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.IntDef
import androidx.annotation.Px
import kotlin.math.max
import kotlin.math.min

/**
 * 支持对周围有气泡的矩形进行绘制，绘制区域的左右上下中至多只会出现一个气泡。
 *
 * @param color 填充颜色
 * @param cornerRadius 四个边角的[CornerRadius]，默认值为0边角
 * @param direction 气泡的方向，支持[Side.TOP],[Side.BOTTOM],[Side.LEFT],[Side.RIGHT]
 * @param anchorType 气泡的位置随着方向的不同，具体含义会有不同参考[Anchor]
 * @param anchorOffset 距离[Anchor]的距离
 * @param arrowWidth 气泡的宽度
 * @param arrowHeight 气泡的高度
 */
class BubbleDrawable @JvmOverloads constructor(
    @ColorInt color: Int,
    /** 支持各个边角的尺寸 */
    private val cornerRadius: CornerRadius = CornerRadius(),
    /** 气泡朝向 */
    @Side private val direction: Int = Side.LEFT,
    /** 气泡对齐方式 */
    @Anchor private val anchorType: Int = Anchor.START,
    /** 气泡对齐的偏移距离 */
    @Px private val anchorOffset: Int = 0,
    /** 三角形的底边边长 */
    @Px private val arrowWidth: Int = 0,
    /** 三角形的高度 */
    @Px private val arrowHeight: Int = 0
) : Drawable() {

    /**
     * Gives all four corners the same radius and keeps the defaults: side LEFT, anchor START and
     * no arrow, since width and height are 0.
     */
    constructor(@ColorInt color: Int, @Px cornerRadius: Int) :
            this(color, CornerRadius(cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat()))

    /**
     * 初始颜色，用来做透明度的计算
     */
    @ColorInt
    private val fillColor: Int = color

    /**
     * 当前颜色
     */
    @ColorInt
    private var currentColor = color

    /**
     * 填充用
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Gradient angle in degrees plus two colors; createGradientShader limits the angle to 0..90.
     */
    class GradientParam {
        var angle = 0
            private set
        var startColor = 0
            private set
        var endColor = 0
            private set
    }

    /**
     * 渐变色信息
     */
    private var gradientParam: GradientParam? = null

    /**
     * 渐变着色器，创建后缓存复用
     */
    private var gradient: LinearGradient? = null

    /**
     * 去掉气泡所占区域后的矩形区域
     */
    private val bubbleRect = RectF()

    /**
     * 本次绘制实际使用的圆角半径
     */
    private val drawRadius = CornerRadius()

    /**
     * 气泡三角形的路径
     */
    private val arrowPath = Path()

    /**
     * 圆角矩形与气泡合并后的路径
     */
    private val bubblePath: Path

    init {
        bubblePath = Path()
    }

    /**
     * 将四个圆角半径限制在矩形短边的一半以内
     */
    private fun clampCornerRadii() {
        // The clamp writes into drawRadius, so cornerRadius keeps the requested sizes for later
        // draws and for anyone holding the same instance. For example, a 100x40 rect caps every
        // radius at 20.
        val limit = max(0f, min(bubbleRect.width() / 2f, bubbleRect.height() / 2f))
        drawRadius.topLeft = min(cornerRadius.topLeft, limit)
        drawRadius.bottomLeft = min(cornerRadius.bottomLeft, limit)
        drawRadius.topRight = min(cornerRadius.topRight, limit)
        drawRadius.bottomRight = min(cornerRadius.bottomRight, limit)
    }

    /**
     * Returns the cached shader once one exists, so its end point stays sized to the bounds of the
     * first draw that built it.
     */
    private fun createGradientShader(): Shader? {
        gradientParam?.let { param ->
            gradient?.let {
                return it
            }
            var angle = param.angle
            if (angle > 90) {
                angle = 90
            }
            if (angle < 0) {
                angle = 0
            }
            var dstX = bounds.width().toFloat()
            var dstY = bounds.height().toFloat()
            val rad: Float = (angle * Math.PI / 180F).toFloat()
            // 这里做了两段优化
            // 第一段：0，45度通过长来计算
            // 第二段：46-90度，通过宽来计算
            if (angle <= 45) {
                // Example: at 30 degrees on bounds 200 wide, the end point is (200, about 115.5);
                // MIRROR tiling reflects the colors beyond it.
                dstY = (dstX * kotlin.math.tan(rad.toDouble())).toFloat()
            } else {
                dstX = (dstY / kotlin.math.tan(Math.PI - rad)).toFloat()
            }
            val shader = LinearGradient(
                0f, 0f,
                dstX, dstY,
                param.startColor, param.endColor,
                Shader.TileMode.MIRROR
            )
            gradient = shader
            return shader
        }
        return null
    }

    override fun draw(canvas: Canvas) {
        // The color is set even when a shader follows, because Android's Paint still applies this
        // color's alpha over the shader.
        paint.color = currentColor
        createGradientShader()?.apply {
            paint.shader = this
        }

        // Example: bounds 0,0,200,100 with a TOP arrow of height 10 leave a body of 0,10,200,100,
        // and the arrow tip uses the top 10 px.
        bubbleRect.set(bounds)
        when (direction) {
            Side.BOTTOM -> bubbleRect.bottom -= arrowHeight
            Side.LEFT -> bubbleRect.left += arrowHeight
            Side.TOP -> bubbleRect.top += arrowHeight
            Side.RIGHT -> bubbleRect.right -= arrowHeight
        }
        bubblePath.reset()
        // This must follow the shrinking step, since the radius limit is taken from bubbleRect's
        // final size.
        clampCornerRadii()
        // Corners are traced clockwise from the top-left, and only the first arc starts a new
        // contour. Each later arc joins the one before with a straight edge, which forms the
        // sides. Negative radii make the arc box extend left or up from the right and bottom
        // edges.
        addCornerArc(bubbleRect.left, bubbleRect.top, drawRadius.topLeft, drawRadius.topLeft, 180f, 90f, true)
        addCornerArc(bubbleRect.right, bubbleRect.top, -drawRadius.topRight, drawRadius.topRight, -90f, 90f)
        addCornerArc(bubbleRect.right, bubbleRect.bottom, -drawRadius.bottomRight, -drawRadius.bottomRight, 0f, 90f)
        addCornerArc(bubbleRect.left, bubbleRect.bottom, drawRadius.bottomLeft, -drawRadius.bottomLeft, 90f, 90f)
        arrowPath.reset()
        // A triangle is added only when both arrow sizes are nonzero. Its base lies on the body
        // edge, and its tip sits at the bounds edge, at the middle of the base.
        if (arrowWidth != 0 && arrowHeight != 0) {
            when (direction) {
                Side.BOTTOM -> {
                    // For top and bottom arrows the position runs along x; for left and right
                    // arrows it runs along y. In each case it lies between the two corner radii on
                    // that side.
                    val x0 = computeArrowStart(bubbleRect.left, drawRadius.bottomLeft, bubbleRect.right, drawRadius.bottomRight, anchorType, anchorOffset, arrowWidth)
                    arrowPath.moveTo(x0, bubbleRect.bottom)
                    arrowPath.lineTo(x0 + arrowWidth / 2f, bounds.bottom.toFloat())
                    arrowPath.lineTo(x0 + arrowWidth, bubbleRect.bottom)
                }
                Side.LEFT -> {
                    val x0 = computeArrowStart(bubbleRect.top, drawRadius.topLeft, bubbleRect.bottom, drawRadius.bottomLeft, anchorType, anchorOffset, arrowWidth)
                    arrowPath.moveTo(bubbleRect.left, x0)
                    arrowPath.lineTo(bounds.left.toFloat(), x0 + arrowWidth / 2f)
                    arrowPath.lineTo(bubbleRect.left, x0 + arrowWidth)
                }
                Side.TOP -> {
                    val x0 = computeArrowStart(bubbleRect.left, drawRadius.topLeft, bubbleRect.right, drawRadius.topRight, anchorType, anchorOffset, arrowWidth)
                    arrowPath.moveTo(x0, bubbleRect.top)
                    arrowPath.lineTo(x0 + arrowWidth / 2f, bounds.top.toFloat())
                    arrowPath.lineTo(x0 + arrowWidth, bubbleRect.top)
                }
                Side.RIGHT -> {
                    val x0 = computeArrowStart(bubbleRect.top, drawRadius.topRight, bubbleRect.bottom, drawRadius.bottomRight, anchorType, anchorOffset, arrowWidth)
                    arrowPath.moveTo(bubbleRect.right, x0)
                    arrowPath.lineTo(bounds.right.toFloat(), x0 + arrowWidth / 2f)
                    arrowPath.lineTo(bubbleRect.right, x0 + arrowWidth)
                }
            }
            arrowPath.close()
            // The union merges the triangle into the body, so one drawPath fills both as a single
            // shape.
            bubblePath.op(arrowPath, Path.Op.UNION)
        }

        canvas.drawPath(bubblePath, paint) // 最后来绘制
    }

    /**
     * Keeps the RGB of fillColor and scales its original alpha by alpha/256 after mapping 255 to
     * 256. For example, a fill alpha of 255 and alpha 128 give 255*129>>8 = 128. Because each call
     * starts from fillColor, repeated calls do not compound.
     */
    override fun setAlpha(alpha: Int) {
        val newColor = (fillColor and 0xFFFFFF) or ((fillColor ushr 24) * (alpha + (alpha shr 7)) shr 8 shl 24)
        if (currentColor != newColor) {
            currentColor = newColor
            invalidateSelf()
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Returns the scaled alpha, not the last argument: a fill alpha of 128 with setAlpha(255)
     * gives 128*256>>8 = 128.
     */
    override fun getAlpha(): Int {
        return currentColor ushr 24
    }

    override fun getColorFilter(): ColorFilter? {
        return paint.colorFilter
    }

    companion object

    /**
     * 根据锚点位置，箭头的长度，来计算箭头在该坐标轴上的位置
     */
    private fun computeArrowStart(
        x0: Float,
        leadingRadius: Float,
        x1: Float,
        trailingRadius: Float,
        @Anchor anchorMode: Int,
        offset: Int,
        width: Int,
    ): Float {
        // The arrow may start anywhere from minX to maxX minus width, so it stays clear of the
        // rounded corners.
        val minX = x0 + leadingRadius
        val maxX = x1 - trailingRadius
        when (anchorMode) {
            // Example: from 0 to 200 with radii 10, width 20 and offset 5, startX 5 is below minX
            // 10, so the result is 10.
            Anchor.START -> {
                val startX = x0 + offset
                if (startX + width > maxX) {
                    return maxX - width
                }
                if (startX < minX) {
                    return minX
                }
                return startX
            }
            // Example for the range 10..190 with width 20: offset 0 gives 90, offset 50 gives 140,
            // and offset 90 would place the arrow end at 200, past 190, so the result is 170. When
            // the arrow is wider than the span, it is centered even if it overlaps the corners.
            Anchor.CENTER -> {
                if (width > maxX - minX || offset == 0) {
                    // directly center，避免精度丢失
                    return (minX + maxX - width) / 2f
                }
                if (offset > 0 && (minX + maxX + width) / 2f + offset > maxX) {
                    return maxX - width
                }
                val newStartX = (minX + maxX - width) / 2f + offset
                if (offset < 0 && newStartX < minX) {
                    return minX
                }
                return newStartX
            }
            // Offset is counted back from x1 to the arrow's far end. Example: from 0 to 200 with
            // radii 10, width 20 and offset 30, the far end is 170, so the start is 150.
            Anchor.END -> {
                val startX = x1 - offset
                if (startX - width < minX) {
                    return minX
                }
                if (startX > maxX) {
                    return maxX - width
                }
                return startX - width
            }
        }
        // An anchor value outside the three constants puts the arrow at the leading corner.
        return minX
    }

    /**
     * 气泡的方向，支持上下左右哪一边
     */
    @IntDef(Side.LEFT, Side.TOP, Side.RIGHT, Side.BOTTOM)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Side {
        /**
         * These values are the branches in draw; any other direction neither shrinks the body nor
         * draws an arrow.
         */
        companion object {
            const val LEFT = 0
            const val TOP = 1
            const val RIGHT = 2
            const val BOTTOM = 3
        }
    }

    /**
     * 气泡在所在边上的对齐方式：[START]靠近起始一端，[CENTER]居中，[END]靠近末尾一端。
     * 对上下方向的气泡，起始一端是左侧；对左右方向的气泡，起始一端是上侧。
     */
    @IntDef(Anchor.START, Anchor.CENTER, Anchor.END)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Anchor {
        companion object {
            const val START = 0
            const val CENTER = 1
            const val END = 2
        }
    }

    /**
     * The oval box runs from (x,y) to two radii away, and a negative radius makes it extend left
     * or up. Sorting fixes the edge order, so at the right edge x=200 with radius 8 the box is
     * 184..200.
     */
    private fun addCornerArc(
        x: Float,
        y: Float,
        rx: Float,
        ry: Float,
        startAngle: Float,
        sweepAngle: Float,
        forceMoveTo: Boolean = false
    ) {
        RectF(x, y, x + rx * 2, y + ry * 2)
            .apply {
                sort()
            }
            .let { bubblePath.arcTo(it, startAngle, sweepAngle, forceMoveTo) }
    }

    /**
     * 支持四个角独立的corner aside定义
     */
    class CornerRadius @JvmOverloads constructor(
        var topLeft: Float = 0F,
        var topRight: Float = 0F,
        var bottomRight: Float = 0F,
        var bottomLeft: Float = 0F
    ) {
        constructor(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) :
                this(topLeft.toFloat(), topRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat())

        /**
         * Compares all four fields, the same fields hashCode combines, so equal instances hash
         * alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is CornerRadius) {
                return false
            }
            return topLeft.compareTo(other.topLeft) == 0 && topRight.compareTo(other.topRight) == 0 && bottomRight.compareTo(other.bottomRight) == 0 && bottomLeft.compareTo(other.bottomLeft) == 0
        }

        override fun hashCode(): Int {
            var result = topLeft.hashCode()
            result = 31 * result + topRight.hashCode()
            result = 31 * result + bottomRight.hashCode()
            result = 31 * result + bottomLeft.hashCode()
            return result
        }

        override fun toString(): String {
            return "CornerRadius(LT=$topLeft, RT=$topRight, RB=$bottomRight, LB=$bottomLeft)"
        }
    }
}
