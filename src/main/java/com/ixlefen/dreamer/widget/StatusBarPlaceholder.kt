/*
 * Measures this view's height as the status bar height, which is read once at construction. When
 * that height is not positive, it falls back to the parent's height spec.
 */
package com.ixlefen.dreamer.widget

import android.content.Context
import android.util.AttributeSet
import com.qq.reader.statistics.hook.view.HookView
import com.ixlefen.baseutil.YWDeviceUtil

class StatusBarPlaceholder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HookView(context, attrs) {

    private val statusBarHeight = YWDeviceUtil.getStatusBarHeight()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            if (statusBarHeight > 0) {
                MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY)
            } else {
                heightMeasureSpec
            }
        )
    }
}
