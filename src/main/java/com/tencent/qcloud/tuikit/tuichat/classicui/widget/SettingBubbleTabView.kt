/*
 * Tab header for the bubble settings screen. It inflates setting_bubble_tab into itself and holds
 * a name label and an indicator image. The owner sets the name, then toggles the selected look,
 * which changes text color, weight, size and the indicator drawable together. The indicator's
 * visibility is set separately, and the selection toggle never touches it.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.tencent.qcloud.tuikit.tuichat.R
import com.ixlefen.baseutil.YWResUtil

class SettingBubbleTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HookLinearLayout(context, attrs) {
    private var tvTabName: TextView? = null
    private var tvTabNav: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.setting_bubble_tab, this, true)
        tvTabName = findViewById(R.id.tv_tab_name)
        tvTabNav = findViewById(R.id.tv_tab_nav)
    }

    fun setTabName(tabName: String) {
        tvTabName?.text = tabName
    }

    /**
     * Selected gives neutral_content, bold, 16sp text and the select_nav drawable. Unselected
     * gives neutral_content_lighter, regular, 14sp text and the unselect_nav drawable. Both
     * branches set all four properties, so toggling back and forth leaves no leftover style.
     */
    fun setTabNameSelected(isSelected: Boolean) {
        if (isSelected) {
            tvTabName?.setTextColor(
                YWResUtil.getColor(context, R.color.neutral_content))
            tvTabName?.setTypeface(Typeface.DEFAULT_BOLD)
            // The Kotlin textSize setter calls setTextSize(float), which reads the value as sp.
            tvTabName?.textSize = 16f
            tvTabNav?.setBackground(
                YWResUtil.getDrawable(context, R.drawable.setting_bubble_select_nav)
            )
        } else {
            tvTabName?.setTextColor(
                YWResUtil.getColor(context, R.color.neutral_content_lighter))
            tvTabName?.setTypeface(Typeface.DEFAULT)
            tvTabName?.textSize = 14f
            tvTabNav?.setBackground(
                YWResUtil.getDrawable(context, R.drawable.setting_bubble_unselect_nav)
            )
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE. Because setTabNameSelected only swaps
     * the drawable, a hidden indicator stays hidden across selection changes.
     */
    fun setTabNavVisibility(visibility: Int) {
        tvTabNav?.visibility = visibility
    }
}
