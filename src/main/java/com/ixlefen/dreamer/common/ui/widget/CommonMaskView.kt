/*
 * Draws the child views and then erases a strip along one edge, so the children fade out over that
 * strip. The edge and the strip width come from XML attributes, and the strip defaults to the
 * right edge and 24.dp. The strip rectangle and its transparent-to-white shader are rebuilt on
 * every non-empty size change. In an offscreen layer, dispatchDraw paints the rectangle with
 * DST_OUT over the children. setGradientEnabled turns the effect off, which leaves plain child
 * drawing.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import com.qq.reader.statistics.hook.view.HookFrameLayout
import com.ixlefen.baseutil.dp
import com.ixlefen.dreamer.common.R

/**
 * @desc 通用遮罩 view
 */
class CommonMaskView @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
) : HookFrameLayout(context, attr) {

  /**
   * Only the ordinal of each entry is used, because the gravity is read from XML as an int and
   * compared against these ordinals.
   */
  enum class GradientGravity {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
  }

  private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  /**
   * The children stay fully visible where the shader is transparent and are fully removed where it
   * is white.
   */
  private val gradientColors: IntArray by lazy { intArrayOf(Color.TRANSPARENT, Color.WHITE) }
  private var gradientShader: LinearGradient? = null
  private var gradientRect: RectF = RectF()
  /**
   * Holds a GradientGravity ordinal, and any value other than LEFT, TOP or RIGHT falls through to
   * the bottom-edge branches in updateGradient.
   */
  private var gradientGravity: Int = GradientGravity.RIGHT.ordinal
  private var gradientSize = 24.dp.toFloat()
  private var gradientEnabled = true

  init {
    val arr = context.obtainStyledAttributes(attr, R.styleable.CommonMaskView)
    // When the attribute is absent, getInt returns the RIGHT initial value, which is kept.
    gradientGravity = arr.getInt(R.styleable.CommonMaskView_gradient_gravity, gradientGravity)
    gradientSize = arr.getDimension(R.styleable.CommonMaskView_gradient_size, gradientSize)
    arr.recycle()
  }

  /**
   * Recomputes the strip rectangle from the current width and height, then recomputes the shader
   * along that strip. The shader starts transparent at its first point and turns white at its
   * second. For RIGHT with a width of 300 px and a size of 72 px, the rectangle spans x 228..300,
   * so the children are intact at x 228 and gone at x 300.
   */
  private fun updateGradient() {
    gradientRect = when (gradientGravity) {
      GradientGravity.LEFT.ordinal -> RectF(0F, 0F, gradientSize, height.toFloat())
      GradientGravity.TOP.ordinal -> RectF(0F, 0F, width.toFloat(), gradientSize)
      GradientGravity.RIGHT.ordinal -> RectF(width - gradientSize, 0F, width.toFloat(), height.toFloat())
      else -> RectF(0F, height - gradientSize, width.toFloat(), height.toFloat())
    }

    gradientShader = when (gradientGravity) {
      GradientGravity.LEFT.ordinal -> LinearGradient(0F, 0F, gradientRect.right, 0F, gradientColors, null, Shader.TileMode.CLAMP)
      GradientGravity.TOP.ordinal -> LinearGradient(0F, 0F, 0F, gradientRect.bottom, gradientColors, null, Shader.TileMode.CLAMP)
      GradientGravity.RIGHT.ordinal -> LinearGradient(gradientRect.left, 0F, gradientRect.right, 0F, gradientColors, null, Shader.TileMode.CLAMP)
      else -> LinearGradient(0F, gradientRect.top, 0F, gradientRect.bottom, gradientColors, null, Shader.TileMode.CLAMP)
    }
  }

  /**
   * When the mask is disabled, the children draw normally with no layer.
   */
  override fun dispatchDraw(canvas: Canvas) {
    if (!gradientEnabled) {
      super.dispatchDraw(canvas)
      return
    }
    // The offscreen layer limits DST_OUT to the children's own pixels, so whatever lies behind
    // this view is not erased.
    val layer = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null)
    super.dispatchDraw(canvas)

    gradientShader?.let { gradientPaint.shader = it }
    gradientPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    canvas.drawRect(gradientRect, gradientPaint)
    canvas.restoreToCount(layer)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // On a zero-sized view the rectangles would be empty or inverted, so the old gradient is kept
    // until a real size arrives.
    if (w <= 0 || h <= 0) return
    updateGradient()
  }

  /**
   * Only the flag changes and a redraw is requested, while the gradient geometry stays as last
   * computed.
   */
  fun setGradientEnabled(enabled: Boolean) {
    this@CommonMaskView.gradientEnabled = enabled
    invalidate()
  }
}
