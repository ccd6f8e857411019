/*
 * Builds a fixed end-of-list footer in code: a vertical layout holding one centered TextView with
 * a constant message.
 */
package com.ixlefen.dreamer.feed.impl.home.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.qq.reader.statistics.hook.view.HookTextView
import com.ixlefen.baseutil.getColorCompat
import com.ixlefen.dreamer.common.R

class FeedFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HookLinearLayout(context, attrs, defStyleAttr) {

    private val footerText: TextView

    init {
        footerText = HookTextView(context)
        footerText.text = "- 精彩动态都被你看完啦 -"
        // The size is in sp, so it follows the user's font scale.
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // The color comes from the common disabled_content resource, resolved against this view's
        // context.
        footerText.setTextColor(R.color.disabled_content.getColorCompat(context))
        footerText.gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        // Centers the text vertically within whatever height the parent gives the footer.
        setVerticalGravity(Gravity.CENTER)
        addView(footerText)
    }

}
