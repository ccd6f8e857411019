/*
 * While this list can scroll horizontally and the latest move is more horizontal than vertical, it
 * asks its parent not to intercept the touch. Otherwise it lets the parent intercept.
 */
package com.ixlefen.dreamer.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.qq.reader.statistics.hook.view.HookRecyclerView

/**
 * 解决内部横纵向滑动冲突的列表(底层限制，无需列表提供方进行设置)
 */
class NoScrollConflictRecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : HookRecyclerView(context, attrs, defStyle) {


    private var lastX = 0F
    private var lastY = 0F

    private fun getDirectionRatio(ev: MotionEvent?): Float {
        if (ev == null) {
            return 1.0f
        }
        when (ev.action) {
            // A down event only records the start point and returns 1.0, so the parent may still
            // intercept at first.
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                // The ratio is |dy| / |dx| since the previous event, and an unchanged x yields 1.0
                // to avoid dividing by zero. Example: dx 10 and dy 3 give 0.3, which is below 1,
                // so the gesture counts as horizontal.
                val ratio = if (ev.x == lastX) {
                    1.0f
                } else {
                    Math.abs(ev.y - lastY) / Math.abs(ev.x - lastX)
                }
                lastX = ev.x
                lastY = ev.y
                return ratio
            }
        }
        return 1.0f
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val showHorizontal = canScrollHorizontally(1) || canScrollHorizontally(-1)
        val showVertical = canScrollVertically(1) || canScrollVertically(-1)
        if (showHorizontal && getDirectionRatio(ev) < 1.0f) {//如果横向能够滑动,且当前是左右滑动，则拦截
            parent?.requestDisallowInterceptTouchEvent(true)
        } else {
            parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
