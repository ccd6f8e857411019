/*
 * Hint bubble whose content is chat_change_word_bubble_layout. Its close button runs the optional
 * onClickAction callback, closes the bubble, then reports the clicked view to EventTrackAgent, in
 * that order.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qcloud.tuikit.tuichat.R
import com.ixlefen.dreamer.common.ui.widget.HintBubbleWindow

class ChangeWordHintPopWindow(context: Context) : HintBubbleWindow(context) {

    var onClickAction: (() -> Unit)? = null

    /**
     * Called by HintBubbleWindow to build the bubble content. A fresh view and click listener are
     * made on each call.
     */
    override fun createView(context: Context, bubbleWindow: HintBubbleWindow): View? {
        val view =
            LayoutInflater.from(context).inflate(R.layout.chat_change_word_bubble_layout, null)
        view.findViewById<View>(R.id.chat_iv_close).setOnClickListener {
            onClickAction?.invoke()
            close()
            EventTrackAgent.trackView(it)
        }
        return view
    }
}
