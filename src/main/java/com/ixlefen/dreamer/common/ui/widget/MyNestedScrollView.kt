package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import com.ixlefen.baseutil.YWCommonUtil
import kotlin.math.min

class MyNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    private val scrollThreshold = YWCommonUtil.dp2px(150f)

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        super.onNestedPreScroll(target, dx, dy, consumed, type)
        // Upward scrolls (dy > 0) are taken by this view while its scrollY is below 150dp,
        // up to that threshold. They are reported as consumed so the child does not scroll as well.
        if (dy > 0 && scrollY < scrollThreshold) {
            val consumed2 = min(dy, scrollThreshold - scrollY)
            scrollBy(0, consumed2)
            consumed[1] = consumed2
        }
    }
}
