/*
 * Draws a speech-bubble background behind its children: a filled rounded rectangle plus a small
 * triangular pointer on one side. setAnchorPos picks that side and sets padding on that side only,
 * equal to triangleHeight. The rectangle is inset by the padding, and the triangle fills that
 * strip from the view edge to the rectangle edge. dispatchDraw paints the rectangle, then the
 * triangle, then the children, so the children appear on top. The setters for colour, side and
 * offset store the value and call invalidate to repaint.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.common.R

class BubbleFrameLayout @JvmOverloads constructor(
    var ctx: Context,
    var attr: AttributeSet? = null,
    var styleAttr: Int = 0
) : HookFrameLayout(ctx, attr, styleAttr) {

    private val logTag = "BubbleFrameLayout"


    enum class AnchorPos(val pos: Int) {
        TOP(0), RIGHT(1), BOTTOM(2), LEFT(3)
    }

    /**
     * Assigning this directly changes only where the triangle is drawn; unlike setAnchorPos, it
     * does not update the padding that gives the triangle its room.
     */
    var anchorPos: AnchorPos = AnchorPos.BOTTOM

    private var bgColor: Int? = Color.BLACK
    private val radius: Float by lazy { YWResUtil.getDimension(ctx, R.dimen.common_dp_8) }

    /**
     * 三角形高度
     */
    val triangleHeight: Float by lazy {
        YWResUtil.getDimension(ctx, R.dimen.common_dp_4)
    }

    /**
     * 三角形宽度
     */
    private val triangleWidth: Float by lazy {
        YWResUtil.getDimension(ctx, R.dimen.common_dp_8)
    }


    /**
     * 背景
     */
    private val path = Path()
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = bgColor ?: Color.BLACK
        style = Paint.Style.FILL
    }

    /**
     * Horizontal shift in pixels of the pointer away from the centre; it is read only for the TOP
     * and BOTTOM sides.
     */
    var anchorOffsetX: Int = 0


    /**
     * Fills the triangle; its colour is set apart from bgPaint, by setAnchorColor or setBgColor.
     */
    private val anchorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private fun drawBackground(canvas: Canvas?) {
        canvas?.apply {
             // The rectangle stays inside the padding, leaving the strip on the anchor side free
             // for the triangle.
             drawRoundRect(
                 paddingLeft.toFloat(),
                 paddingTop.toFloat(), width.toFloat() - paddingRight, height.toFloat() - paddingBottom,
                radius, radius, bgPaint)
        }
    }

    private fun drawAnchorTriangle(canvas: Canvas?) {
        // The shared path is rebuilt on every draw, so changes to size, side or offset take
        // effect.
        path.reset()
        when (anchorPos) {
            AnchorPos.LEFT -> {
                val centerY = height / 2
                path.moveTo(0f, centerY.toFloat())
                path.lineTo(paddingLeft.toFloat(), centerY - triangleWidth / 2)
                path.lineTo(paddingLeft.toFloat(), centerY + triangleWidth / 2)
                path.close()
            }
            AnchorPos.TOP -> {
                // Example: width 200 and anchorOffsetX 30 give centerX 130, so the base spans 130
                // ± triangleWidth/2 along the padding line and the tip sits at y 0; width/2 is
                // integer division.
                val centerX = width / 2 + anchorOffsetX
                path.moveTo(centerX.toFloat(), 0f)
                path.lineTo(centerX - triangleWidth / 2, paddingTop.toFloat())
                path.lineTo(centerX + triangleWidth / 2, paddingTop.toFloat())
                path.close()
            }
            AnchorPos.RIGHT -> {
                val centerY = height / 2
                path.moveTo(width.toFloat(), centerY.toFloat())
                path.lineTo(width.toFloat() - paddingRight, centerY - triangleWidth / 2)
                path.lineTo(width.toFloat() - paddingRight, centerY + triangleWidth / 2)
                path.close()
            }
            AnchorPos.BOTTOM -> {
                val centerX = width / 2 + anchorOffsetX
                path.moveTo(centerX.toFloat(), height.toFloat())
                path.lineTo(centerX - triangleWidth / 2, height.toFloat() - paddingBottom)
                path.lineTo(centerX + triangleWidth / 2, height.toFloat() - paddingBottom)
                path.close()
            }
        }
        canvas?.apply {
            drawPath(path, anchorPaint)
        }
    }


    override fun dispatchDraw(canvas: Canvas?) {
        drawBackground(canvas)
        drawAnchorTriangle(canvas)
        super.dispatchDraw(canvas)
    }

    fun setAnchorColor(color: Int){
        anchorPaint.color = color
        invalidate()
    }

    /**
     * JvmName avoids a JVM signature clash with the setter generated for the anchorOffsetX
     * property, so Java callers use updateAnchorOffsetX.
     */
    @JvmName("updateAnchorOffsetX")
    fun setAnchorOffsetX(offsetX: Int){
        anchorOffsetX = offsetX
        Logger.i(logTag, "setAnchorOffsetX $anchorOffsetX", true)
        invalidate()
    }


    @JvmName("updateAnchorPos")
    fun setAnchorPos(pos: AnchorPos?) {
        // A null pos keeps the current side but still reaches setPadding below with all four
        // values at zero.
        pos?.let {
            anchorPos = pos
        }
        var top = 0f
        var rightOffset = 0f
        var bottom = 0f
        var leftOffset = 0f
        when (pos) {
            AnchorPos.LEFT -> {
                leftOffset = triangleHeight
            }
            AnchorPos.TOP -> {
                top = triangleHeight
            }
            AnchorPos.RIGHT -> {
                rightOffset = triangleHeight
            }
            AnchorPos.BOTTOM -> {
                bottom = triangleHeight
            }
            null -> {
            }
        }
        // Replaces any existing padding on all four sides; triangleHeight is truncated to whole
        // pixels.
        setPadding(leftOffset.toInt(), top.toInt(), rightOffset.toInt(), bottom.toInt())
        invalidate()
    }

    fun setBgColor(color: Int) {
        bgColor = color
        bgPaint.color = color

        // The triangle gets the same colour; call setAnchorColor afterwards to give it a different
        // one.
        anchorPaint.color = color

        invalidate()
    }
}
