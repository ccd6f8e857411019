/*
 * Shows a tab label with a selection indicator line and a red-dot image whose visibility depends
 * on selection. setShowRedDot only records a flag that setTabSelected(false) reads, so the dot
 * appears only after the next unselected call. setRedHotVisibility sets the image directly, and
 * the next setTabSelected call overrides it.
 */
package com.ixlefen.dreamer.propimpl.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.propimpl.R

class RedDotTabView  @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : HookLinearLayout(context, attributeSet) {

    private var redHotImage: ImageView? = null
    private var tabNameText: TextView? = null
    private var indicatorLine: View? = null
    /**
     * Only the unselected branch of setTabSelected reads this flag.
     */
    private var redDotVisible: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.vc_redhot_tab, this, true)
        redHotImage = findViewById(R.id.iv_red_hot)
        tabNameText = findViewById(R.id.tv_tab_name)
        indicatorLine = findViewById(R.id.v_indicator_line)
    }

    fun setShowRedDot(showRedDot: Boolean) {
        redDotVisible = showRedDot
    }

    fun setTabName(tabName: String) {
        tabNameText?.text = tabName
    }

    /**
     * A selected tab always hides the red dot, whatever redDotVisible says, and shows bold text in
     * the stronger neutral colour.
     */
    fun setTabSelected(isSelect: Boolean) {
        if (isSelect) {
            tabNameText?.typeface = Typeface.DEFAULT_BOLD
            indicatorLine?.visibility = View.VISIBLE
            tabNameText?.setTextColor(
                YWResUtil.getColor(
                    context,
                    R.color.neutral_content
                )
            )
            redHotImage?.visibility = View.GONE
        } else {
            tabNameText?.typeface = Typeface.DEFAULT
            // INVISIBLE rather than GONE keeps the line's space, so the label does not shift when
            // the selection changes.
            indicatorLine?.visibility = View.INVISIBLE
            tabNameText?.setTextColor(
                YWResUtil.getColor(
                    context,
                    R.color.neutral_content_medium_p48
                )
            )
            redHotImage?.visibility = if (redDotVisible) View.VISIBLE else View.GONE
        }
    }

    fun setRedHotVisibility(visibility: Int) {
        redHotImage?.visibility = visibility
    }
}
