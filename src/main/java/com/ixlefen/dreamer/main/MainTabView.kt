/*
 * Tab item view that inflates its own layout and offers setters for the icon, name, selection
 * state, a red dot and a numeric badge.
 */
package com.ixlefen.dreamer.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.qq.reader.statistics.hook.view.HookRelativeLayout
import com.ixlefen.dreamer.R

class MainTabView : HookRelativeLayout {

    /**
     * Child views are looked up lazily, on first use, which comes after the constructor has
     * inflated the layout into this view.
     */
    private val tabIcon: ImageView by lazy { findViewById(R.id.main_tab_item_icon) }
    private val tabName: TextView by lazy { findViewById(R.id.main_tab_item_text) }
    private val tabRedDotTip: View by lazy { findViewById(R.id.main_tab_item_reddot_tip) }
    private val tabNumTip: TextView by lazy { findViewById(R.id.main_tab_item_num_tip) }

    var key: String? = null

    constructor(context: Context) : this(context, null)
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        inflate(context, R.layout.main_tab_item_layout, this)
    }

    fun setTabNumTip(msgNum: Int) {
        if (msgNum > 0) {
            tabNumTip.isVisible = true
            // Counts above 99 are capped as 99+. A count of zero or below hides the badge as gone,
            // which frees its space.
            tabNumTip.text = if (msgNum > 99) "99+" else msgNum.toString()
        } else {
            tabNumTip.isVisible = false
        }
    }

    fun setRedDotVisible(isVisible: Boolean) {
        // Uses invisible rather than gone, so the dot keeps its layout space while hidden.
        tabRedDotTip.isInvisible = !isVisible
    }

    fun setTabSelected(isSelected: Boolean) {
        tabIcon.isSelected = isSelected
        tabName.isSelected = isSelected
    }

    fun setTabInfo(tabInfo: TabInfo) {
        // key is copied from tabInfo and is the only tab data the view keeps beyond what it
        // displays.
        key = tabInfo.key
        tabName.text = tabInfo.name
        tabIcon.setImageDrawable(tabInfo.iconDrawable)
    }
}
