/*
 * Provides a vertical scroll container that stacks its children top to bottom with margins and
 * moves them through scrollY. It acts as a nested-scrolling child, so a parent can consume drag
 * and fling distance before and after this view scrolls. onInterceptTouchEvent starts a drag once
 * movement passes the touch slop, and from then on onTouchEvent handles each move in three steps:
 * a nested pre-scroll, its own clamped overScrollBy, and a nested scroll for the leftover
 * distance. On release, the tracked velocity starts an OverScroller fling, and computeScroll
 * advances it frame by frame under a TYPE_NON_TOUCH nested scroll. Both touch paths share the
 * state for pointer, drag flag, offset and velocity tracker.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import androidx.core.view.ViewCompat.SCROLL_AXIS_VERTICAL
import androidx.core.view.ViewCompat.TYPE_NON_TOUCH
import androidx.core.view.ViewCompat.TYPE_TOUCH
import com.qq.reader.statistics.hook.view.HookViewGroup
import kotlin.math.abs

class CustomNestedViewGroup @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : HookViewGroup(context, attrs, defStyleAttr), NestedScrollingChild3 {

  /**
   * The last y of the active pointer. It is shifted by whatever the nested parent consumed, so the
   * next delta stays relative to the content.
   */
  private var lastMotionY 			   = 0
  private var activePointerId 		 = INVALID_POINTER
  /**
   * The scroller's currY from the previous frame, which computeScroll subtracts to get the
   * distance for each frame.
   */
  private var lastScrollY 			   = 0

  /**
   * The total distance the nested parent consumed during this gesture. It is added to the copy of
   * each event given to the velocity tracker, so velocity is measured in steady coordinates, and
   * it is reset on each ACTION_DOWN.
   */
  private var nestedYOffset 			 = 0


  private val childHelper = NestedScrollingChildHelper(this@CustomNestedViewGroup)
  /**
   * These arrays are reused as output buffers for nested-scroll calls, and index 1 holds the
   * vertical value.
   */
  private val scrollOffset 				= intArrayOf(0, 0)
  private val scrollConsumed 			= intArrayOf(0, 0)
  private val scroller 						= OverScroller(context)
  private var velocityTracker: VelocityTracker? = null
  private val touchSlop 					= ViewConfiguration.get(context).scaledTouchSlop
  private val minimumFlingVelocity  = ViewConfiguration.get(context).scaledMinimumFlingVelocity
  private val maximumFlingVelocity  = ViewConfiguration.get(context).scaledMaximumFlingVelocity
  private var isBeingDragged 				= false

  init {
    isNestedScrollingEnabled = true
  }

  override fun computeVerticalScrollOffset(): Int {
    // Reports 0 instead of a negative offset.
    return Math.max(0, super.computeVerticalScrollOffset())
  }

  override fun computeVerticalScrollRange(): Int {
    // The content height is the bottom of the last child plus its bottom margin. This needs at
    // least one child, and its params must be MarginLayoutParams.
    val lastChild = getChildAt(childCount - 1)
    val lp = lastChild.layoutParams as MarginLayoutParams
    return lastChild.bottom + lp.bottomMargin
  }

  /**
   * The nested-scrolling methods below all delegate to childHelper, which tracks the parent that
   * accepted each scroll type.
   */
  override fun isNestedScrollingEnabled(): Boolean {
    return childHelper.isNestedScrollingEnabled
  }

  override fun setNestedScrollingEnabled(enabled: Boolean) {
    childHelper.isNestedScrollingEnabled = enabled
  }

  /**
   * The overloads without a type argument default to TYPE_TOUCH, so a drag and a fling can hold
   * separate nested scrolls.
   */
  override fun startNestedScroll(axes: Int): Boolean {
    return startNestedScroll(axes, TYPE_TOUCH)
  }

  override fun stopNestedScroll() {
    stopNestedScroll(TYPE_TOUCH)
  }

  override fun hasNestedScrollingParent(): Boolean {
    return hasNestedScrollingParent(TYPE_TOUCH)
  }

  override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
    return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, TYPE_TOUCH)
  }

  override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {
    return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
  }

  override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
    return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, TYPE_TOUCH)
  }

  override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int): Boolean {
    return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
  }

  /**
   * In this overload, the parent writes the distance it consumed into consumed.
   */
  override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int, consumed: IntArray) {
    childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)
  }

  override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
    return childHelper.dispatchNestedPreFling(velocityX, velocityY)
  }

  override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
    return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
  }

  override fun startNestedScroll(axes: Int, type: Int): Boolean {
    return childHelper.startNestedScroll(axes, type)
  }

  override fun stopNestedScroll(type: Int) {
    return childHelper.stopNestedScroll(type)
  }

  override fun hasNestedScrollingParent(type: Int): Boolean {
    return childHelper. hasNestedScrollingParent(type)
  }


  /**
   * Every params object is a MarginLayoutParams because onMeasure, onLayout and the range
   * calculations cast to it.
   */
  override fun generateDefaultLayoutParams(): LayoutParams {
    return MarginLayoutParams(
      LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
    )
  }

  override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
    return MarginLayoutParams(context, attrs)
  }

  override fun generateLayoutParams(lp: LayoutParams?): LayoutParams {
    return MarginLayoutParams(lp)
  }

  private fun stopFling() {
    if(!scroller.isFinished) {
      scroller.abortAnimation()
    }
    // Only a fling holds the TYPE_NON_TOUCH nested scroll, so that scroll is released here whether
    // the scroller was still running or had already finished.
    this@CustomNestedViewGroup.stopNestedScroll(TYPE_NON_TOUCH)
  }

  /**
   * The fling bounds are unbounded, so the scroller never clamps by itself. Instead, computeScroll
   * limits each step to 0..getScrollRange() through overScrollBy and hands any overflow to the
   * parent.
   */
  private fun flingScroller(velocity: Float) {
    val maxY = Integer.MAX_VALUE
    val minY = Integer.MIN_VALUE

    this.scroller.fling(0, this@CustomNestedViewGroup.scrollY, 0, velocity.toInt(), 0, 0, minY, maxY)

    startFlingAnimation()
  }

  /**
   * Returns isBeingDragged, so once the slop is passed the gesture moves to onTouchEvent.
   */
  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    val action = ev.actionMasked
    // 正在拖拽时直接拦截 MOVE
    if(action == MotionEvent.ACTION_MOVE && isBeingDragged) return true

    when(action) {
      MotionEvent.ACTION_POINTER_UP -> { // 有多次触点，上抬键亦有
        this.onSecondaryPointerUp(ev)
      }
      MotionEvent.ACTION_MOVE -> {
        val activePointerId = this.activePointerId
        if (activePointerId == -1) {
          return isBeingDragged
        }
        val pointerIndex = ev.findPointerIndex(activePointerId)
        if (pointerIndex == -1) return this.isBeingDragged
        val y = ev.getY(pointerIndex).toInt()
        val yDiff: Int = Math.abs(y - this@CustomNestedViewGroup.lastMotionY) as Int // 上次位置与现在的位移
        // The drag starts only past the system touch slop, so a small jitter on a tap still
        // reaches the children.
        if (yDiff > touchSlop) {
          isBeingDragged = true
          ensureVelocityTracker()
          velocityTracker?.addMovement(ev) // add movement
          nestedYOffset = 0  //重刷位移
          lastMotionY = y
          parent?.requestDisallowInterceptTouchEvent(true) //parent -> ViewGroup 不可拦截
        }
      }
      MotionEvent.ACTION_DOWN -> {
        activePointerId = ev.getPointerId(0) // 初始down pointerId
        lastMotionY = ev.y.toInt()
        initOrResetVelocityTracker()
        velocityTracker?.addMovement(ev)
        // If a fling is still running when the finger lands, the touch counts as a drag at once,
        // so the touch catches the content instead of passing the tap through.
        this@CustomNestedViewGroup.scroller.computeScrollOffset()
        this@CustomNestedViewGroup.isBeingDragged = !this.scroller.isFinished
        this@CustomNestedViewGroup.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, TYPE_TOUCH)
      }
      MotionEvent.ACTION_CANCEL,MotionEvent.ACTION_UP -> {
        isBeingDragged = false
        activePointerId = -1
        recycleVelocityTracker()
        stopNestedScroll(TYPE_TOUCH)
      }
    }
    return isBeingDragged
  }


  /**
   * Handles the gesture once this view owns it. A copy of every event, offset by nestedYOffset, is
   * fed to the velocity tracker after the action is handled.
   */
  override fun onTouchEvent(ev: MotionEvent): Boolean {
    val action = ev.actionMasked
    if (action == ACTION_DOWN) {
      nestedYOffset = 0
    }
    val vtev = MotionEvent.obtain(ev)
    vtev.offsetLocation(0f, nestedYOffset.toFloat())

    when(action) {
      ACTION_DOWN -> {
        if (isBeingDragged) {
          val parent = parent
          parent?.requestDisallowInterceptTouchEvent(true)
        }

        // A new touch halts any running fling and its non-touch nested scroll.
        stopFling()
        activePointerId = ev.getPointerId(0)
        lastMotionY = ev.y.toInt()
        startNestedScroll(SCROLL_AXIS_VERTICAL, TYPE_TOUCH)
      }
      MotionEvent.ACTION_MOVE -> {
        Log.i("nested123", "move")

        val index = ev.findPointerIndex(this.activePointerId)
        if (index == -1) return true

        val y = ev.getY(index).toInt()
        // A positive value means the finger moved up, which increases scrollY.
        var deltaY = lastMotionY - y

        if(!isBeingDragged && abs(deltaY) > touchSlop) {
          parent?.requestDisallowInterceptTouchEvent(true)
          isBeingDragged = true
          // The slop is removed from the first delta so the content does not jump by the slop
          // distance. For example, with a slop of 16 and a 20 px upward move, deltaY becomes 4.
          deltaY = if(deltaY > 0) {
            deltaY - touchSlop
          } else {
            deltaY + touchSlop
          }
        }
        if(isBeingDragged){
          // The nested parent gets the first chance to consume the move, and only the remaining
          // deltaY scrolls this view.
          if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed, ViewCompat.TYPE_TOUCH))
          {
            deltaY -= scrollOffset[1]
            nestedYOffset = nestedYOffset + scrollConsumed[1]
          }
          lastMotionY = y - scrollConsumed[1]
          val oldY = scrollY
          val range = getScrollRange()
          // With a maximum overscroll of 0, overScrollBy clamps the new scrollY to 0..range and
          // applies it through onOverScrolled. It returns true when clamped.
          if (overScrollBy(0, deltaY, 0, oldY, 0, range, 0, 0, true)
            && !hasNestedScrollingParent(ViewCompat.TYPE_TOUCH))
          {
            // Break our velocity if we hit a scroll barrier.
            velocityTracker?.clear()
          }

          // For example, with scrollY at 90, a range of 100 and a deltaY of 30, this view scrolls
          // 10, and the remaining 20 goes to the parent as unconsumed distance.
          val scrolledDeltaY = scrollY - oldY
          val unconsumedY = deltaY - scrolledDeltaY

          scrollOffset[1] = 0
          dispatchNestedScroll(
            0,
            scrolledDeltaY,
            0,
            unconsumedY,
            scrollConsumed,
            TYPE_TOUCH,
            scrollOffset
          )

          // Whatever the parent took after the scroll also shifts the reference point, so the next
          // move does not count that distance twice.
          lastMotionY -= scrollConsumed[1]
          nestedYOffset = nestedYOffset + scrollConsumed[1]
        }

      }
      // Velocity is computed in pixels per second and capped at the system maximum. The fling is
      // negated because an upward finger velocity, which is negative, must increase scrollY. A
      // fling starts only above the minimum velocity and only when the parent declines the
      // pre-fling.
      MotionEvent.ACTION_UP -> {
        this.activePointerId = -1
        val mVelocityTracker = this.velocityTracker
        mVelocityTracker?.apply {

          computeCurrentVelocity(1000, maximumFlingVelocity.toFloat())
        }

        var velocity = 0
        mVelocityTracker?.let{ velocity = it.getYVelocity(activePointerId).toInt() }

        if(abs(velocity) > minimumFlingVelocity) {
          if(!dispatchNestedPreFling(0F, -velocity.toFloat())) {
            dispatchNestedFling(0F, -velocity.toFloat(), true)
            flingScroller(-velocity.toFloat())
          }
        }

        endDrag()
      }
      // A new finger becomes the active pointer, and lastMotionY is reset to its position so the
      // content does not jump.
      MotionEvent.ACTION_POINTER_DOWN -> {
        val indexDown = ev.actionIndex
        lastMotionY = ev.getY(indexDown).toInt()
        activePointerId = ev.getPointerId(indexDown)
      }
      MotionEvent.ACTION_POINTER_UP -> {
        onSecondaryPointerUp(ev)
      }
      MotionEvent.ACTION_CANCEL -> {
        activePointerId = -1
        endDrag()
      }
    }
    // fling & scroll 不断使用
    val maxVelocity = this.velocityTracker
    maxVelocity?.addMovement(vtev)
    vtev.recycle()
    return true
  }

  /**
   * Places the children one below another from paddingTop. For example, with a paddingTop of 8, a
   * first child with a top margin of 4, a height of 100 and a bottom margin of 6 is placed at
   * 12..112, and the next child starts from 118.
   */
  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    //截取 paddingtop
    var currentTop = paddingTop
    //逐child布置view
    for (i in 0 until childCount) {
      val view = getChildAt(i)
      val layoutParams = view.layoutParams as MarginLayoutParams

      val childLeft = paddingLeft + layoutParams.leftMargin
      val childTop = currentTop + layoutParams.topMargin
      val childRight = childLeft + view.measuredWidth
      val childBottom = childTop + view.measuredHeight

      view.layout(
        childLeft,
        childTop,
        childRight,
        childBottom
      )
      // 下一个 child ，currentTop位置变幻
      currentTop += (layoutParams.topMargin + layoutParams.bottomMargin + view.measuredHeight)
    }

  }

  /**
   * Each child is measured against this view's own specs minus padding and margins, with no used
   * space, so siblings do not limit one another.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    //逐child测量view
    for (i in 0 until childCount) {
      measureChildWithMargins(
        getChildAt(i),
        widthMeasureSpec,
        0,
        heightMeasureSpec,
        0
      )
    }

  }

  private inline fun initOrResetVelocityTracker() {
    val tracker = velocityTracker
    // A tracker is reused and cleared on each ACTION_DOWN rather than obtained again.
    if (tracker != null) tracker.clear() else velocityTracker = VelocityTracker.obtain()
  }

  private inline fun recycleVelocityTracker() {
    velocityTracker?.recycle()
    velocityTracker = null
  }

  private inline fun ensureVelocityTracker() {
    val moveTracker = velocityTracker
    if(moveTracker == null) velocityTracker = VelocityTracker.obtain()
  }

  /**
   * When the active pointer lifts, the other pointer at index 0 or 1 takes over. Its y becomes the
   * new reference, and the tracker is cleared so the old finger's motion does not affect the fling
   * velocity.
   */
  private fun onSecondaryPointerUp(ev: MotionEvent) {
    val index = ev.actionIndex
    val pointerId = ev.getPointerId(index)
    if (pointerId == activePointerId) {
      val newIndex = if (index == 0) 1 else 0
      lastMotionY = ev.getY(newIndex).toInt()
      activePointerId = ev.getPointerId(newIndex)
      // Reset the velocity tracker back to its initial state.
      velocityTracker?.clear()
    }
  }

  //添加一条draw
  private fun startFlingAnimation() {
    // The fling holds its own TYPE_NON_TOUCH nested scroll, and lastScrollY is set as the baseline
    // for the first frame delta.
    startNestedScroll(SCROLL_AXIS_VERTICAL, TYPE_NON_TOUCH)
    lastScrollY = scrollY
    ViewCompat.postInvalidateOnAnimation(this)
  }

  private fun endDrag() {
    isBeingDragged = false
    // This releases only the TYPE_TOUCH nested scroll, so a fling started just before keeps its
    // non-touch scroll.
    this@CustomNestedViewGroup.stopNestedScroll()
  }

  /**
   * Returns how far the content extends past the visible height, or 0 when it fits. For example,
   * with a height of 500, no padding and a last child bottom at 800, the range is 300.
   */
  private fun getScrollRange(): Int {
    val parentSpaceHeight = height - paddingTop - paddingBottom
    val child = getChildAt(childCount - 1) ?: return 0
    val layoutParams = child.layoutParams as MarginLayoutParams
    return Math.max(0,  child.bottom - paddingTop + layoutParams.bottomMargin - parentSpaceHeight)
  }


  override fun onOverScrolled(
    scrollX: Int,
    scrollY: Int,
    clampedX: Boolean,
    clampedY: Boolean
  ) {
    // Applies the clamped position that overScrollBy computed, with no overscroll effect.
    super.scrollTo(scrollX, scrollY)
  }



  /**
   * Advances the fling by one frame. For example, with currY at 450 and lastScrollY at 400, the
   * frame delta is 50. If the parent pre-consumes 20, 30 remains. If this view then hits its range
   * after scrolling 10, the remaining 20 goes to the parent, and any part the parent leaves stops
   * the fling.
   */
  override fun computeScroll() {
    if(this.scroller.isFinished) return // scroller归为停止 return
    this@CustomNestedViewGroup.scroller.computeScrollOffset()
    // 当前scrollerY 减去 上次记录Y，得到values
    val valueY = scroller.currY - lastScrollY
    lastScrollY = scroller.currY
    // 预滚动
    scrollOffset[1] = 0
    this.dispatchNestedPreScroll(0, valueY, scrollOffset, null, TYPE_NON_TOUCH)
    // 预滚动 未消耗的值
    var unconsumedY: Int = (valueY - scrollOffset[1])
    val range = getScrollRange()

    if(unconsumedY != 0) {
      val oldY = scrollY

      overScrollBy(0, unconsumedY, 0, oldY, 0, range, 0, 0, false)
      val scrolledDeltaY = scrollY - oldY
      val unconsumedAfterScroll = unconsumedY - scrolledDeltaY

      scrollOffset[1] = 0
      dispatchNestedScroll(0, scrolledDeltaY, 0, unconsumedAfterScroll, null, TYPE_NON_TOUCH, scrollOffset)
      unconsumedY = unconsumedAfterScroll - scrollOffset[1]
    }

    if(unconsumedY != 0) {
      stopFling()
    }

    // The next frame is scheduled while the scroller runs, and the non-touch nested scroll is
    // released once it finishes.
    if(!scroller.isFinished) {
      ViewCompat.postInvalidateOnAnimation(this)
    } else {
      stopFling()
    }
  }


  companion object {
    /**
     * Stands for "no active pointer", the same -1 that findPointerIndex returns for a missing
     * pointer.
     */
    private const val INVALID_POINTER = -1
  }


}
