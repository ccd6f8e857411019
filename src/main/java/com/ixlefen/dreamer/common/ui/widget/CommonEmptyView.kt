/*
 * Shows a placeholder made of a title, a description and a button, inflated from a layout into
 * this view when it is constructed. The child views are looked up lazily, and setters change their
 * text, visibility or click handling. Button clicks run the caller's handler and then pass the
 * clicked view to EventTrackAgent.
 */
package com.ixlefen.dreamer.common.ui.widget

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookLinearLayout
import com.ixlefen.dreamer.common.R

/**
 * 通用的缺省页
 */
class CommonEmptyView : HookLinearLayout {
    @JvmOverloads
    constructor(context: Context?, set: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, set, defStyleAttr){
        inflate(context, R.layout.common_layout_empty_placeholder,this)
    }

    /**
     * Lazy so that the lookup runs after the constructor body has inflated the layout, because
     * property initializers run before that body.
     */
    private val titleView by lazy { findViewById<TextView>(R.id.common_empty_view_title) }
    private val descView by lazy { findViewById<TextView>(R.id.common_empty_view_des) }
    private val buttonView by lazy { findViewById<TextView>(R.id.common_empty_view_button) }

    fun setTitle(title: CharSequence?){
        titleView.text = title
    }

    fun setTitleVisible(visible: Boolean){
        // GONE takes the title out of the layout, so the other views close up its space.
        titleView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setDesc(desc: CharSequence?){
        descView.text = desc
    }

    /**
     * Lets links in the description text respond to taps.
     */
    fun setDescMovementMethod(){
        descView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * A null or empty text leaves the button's current text unchanged. Each call replaces the
     * previous click listener.
     */
    fun setButton(text: String? = "点击重试", clickEvent: (v: View) -> Unit){
        if (!TextUtils.isEmpty(text)) buttonView.text = text
        buttonView.setOnClickListener {
            dispatchClick(clickEvent, it)
        }
    }

    private fun dispatchClick(clickEvent: (v: View) -> Unit, v: View) {
        clickEvent(v)
        EventTrackAgent.trackView(v)
    }

    fun setButtonVisible(visible: Boolean){
        buttonView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
