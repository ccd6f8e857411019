/*
 * A menu row that inflates its own layout into itself and keeps its title, subtitle, balance and
 * icon children in fields. Callers then fill those children through the setters, and each setter
 * writes to only one child, so the setters can be called in any order after construction.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.ixlefen.component.imageloader.YWImageLoader
import com.ixlefen.dreamer.mineimpl.R

class MyMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HookLinearLayout(context, attrs) {

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var balanceView: TextView? = null
    private var iconView: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.my_menu, this, true)
        titleView = findViewById(R.id.my_menu_title)
        subtitleView = findViewById(R.id.my_menu_subtitle)
        balanceView = findViewById(R.id.my_menu_balance)
        iconView = findViewById(R.id.my_menu_icon)
    }


    fun setMyMenuTitle(title: String?) {
        titleView?.text = title
    }

    fun setMyMenuSubtitle(subtitle: String?) {
        subtitleView?.text = subtitle
    }

    /**
     * The balance shows only when the user is logged in and a balance is given. For example,
     * (true, 120) shows "120", while (false, 120) or (true, null) hides the view and leaves its
     * old text in place.
     */
    fun setMyMenuBalance(isLogin: Boolean, balance: Int?) {
        if (!isLogin || balance == null) {
            balanceView?.visibility = GONE
        } else {
            balanceView?.visibility = VISIBLE
            balanceView?.text = balance.toString()
        }

    }

    fun setMyMenuIcon(icon: String?) {
        YWImageLoader.displayImageSized(iconView, icon)
    }
}
