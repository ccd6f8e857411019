/*
 * A load-more footer for SmartRefreshLayout that shows a single centered status line.
 * onStateChanged writes the loading text when the user pulls up or loading starts. onFinish
 * overwrites it only on failure. The text is changed nowhere else, so a failure message stays
 * until the next pull.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.qq.reader.statistics.hook.view.HookTextView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.component.imageloader.util.dpToPx
import com.ixlefen.dreamer.common.R

class SimpleRefreshFooter @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : SimpleComponent(context, attributeSet, 0), RefreshFooter {

    private val statusText: TextView

    init {
        statusText = HookTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(getColorCompat(R.color.neutral_content_medium_p48, context))
            gravity = Gravity.CENTER
        }
        // A full-width row 50dp tall, centered in the RelativeLayout that SimpleComponent
        // provides.
        addView(statusText, LayoutParams(LayoutParams.MATCH_PARENT, 50.dpToPx(context))
            .apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })
    }

    /**
     * A successful load leaves the loading text as it is. The returned 500 is the delay in
     * milliseconds that the layout holds the finished state before hiding the footer.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        super.onFinish(refreshLayout, success)
        if (!success) {
            statusText.text = "加载失败"
        }
        return 500
    }

    override fun onStateChanged(
            refreshLayout: RefreshLayout,
            oldState: RefreshState,
            newState: RefreshState
    ) {
        // States other than pull-up and loading leave the text unchanged.
        when(newState) {
            RefreshState.PullUpToLoad,
            RefreshState.Refreshing -> {
                statusText.text = "正在加载..."
            }
            else -> {
            }
        }
    }
}
