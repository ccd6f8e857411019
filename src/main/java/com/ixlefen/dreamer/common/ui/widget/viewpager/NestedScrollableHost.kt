/*
 * Lets a single scrollable child inside a ViewPager2 scroll along the pager's axis before the
 * pager takes over the swipe. On each intercept check, handleTouchIntercept finds the nearest
 * ViewPager2 ancestor and asks whether the first child can scroll either way along the pager's
 * orientation. It then switches the direct parent's permission to intercept on or off. The start
 * point saved on ACTION_DOWN is reused by later ACTION_MOVE events, so DOWN must reach
 * onInterceptTouchEvent first.
 */
package com.ixlefen.dreamer.common.ui.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.viewpager2.widget.ViewPager2
import com.qq.reader.statistics.hook.view.HookFrameLayout
import kotlin.math.abs
import kotlin.math.sign

/**
 * 解决 ViewPager2 嵌套滚动冲突的辅助容器
 */
class NestedScrollableHost : HookFrameLayout {

    // 触碰起始位置
    private var startX = 0f
    private var startY = 0f

    /**
     * Distance in pixels that a move must exceed, after the axis scaling below, before the host
     * decides who owns the gesture.
     */
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Only the first child is consulted; with no children, every scroll check returns false and
     * the host does nothing.
     */
    private fun child(): View? = if (childCount > 0) getChildAt(0) else null

    /**
     * Walks the parent chain upward and returns the first ViewPager2 found, or null when the chain
     * ends without one.
     */
    private fun findParentViewPager(): ViewPager2? {
        var hostParent = parent
        while (hostParent != null && hostParent !is ViewPager2) {
            hostParent = hostParent.parent
        }
        return hostParent as? ViewPager2
    }

    /**
     * 子 View 尝试滚动的能力
     */
    private fun canChildScroll(pagerOrientation: Int, delta: Float): Boolean {
        // The sign is flipped because a finger moving right (delta 30) reveals content toward the
        // start, so direction -1 is checked.
        val direction = -sign(delta).toInt()
        return when (pagerOrientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child()?.canScrollHorizontally(direction) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * 是否拦截事件传递
     */
    private fun handleTouchIntercept(e: MotionEvent) {
        val pager = findParentViewPager() ?: return

        val orientation = pager.orientation

        // 子 View 在 ViewPager2 方向上两个方向都无法滚动时不处理
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return

        if (e.action == MotionEvent.ACTION_DOWN) {
            startX = e.x
            startY = e.y

            // 不拦截事件，交给子Child处理
            parent.requestDisallowInterceptTouchEvent(true)

        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - startX
            val dy = e.y - startY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
            // 与 ViewPager2 同方向的位移按一半计算
            val scaledDx = abs(dx) * if (isVpHorizontal) 0.5f else 1f
            val scaledDy = abs(dy) * if (isVpHorizontal) 1f else 0.5f
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // 手势方向与 ViewPager2 方向垂直，允许父容器拦截事件
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // 手势方向与 ViewPager2 方向一致，子View可以滚动时不让父容器拦截
                    if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        // The delta along the pager's axis picks the direction; while the child
                        // still has room, the ViewPager2 cannot take the swipe.
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // 子View不可以滚动，拦截事件
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    /**
     * The permission is updated before the default intercept runs, and the superclass result is
     * returned unchanged.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouchIntercept(e)
        return super.onInterceptTouchEvent(e)
    }
}
