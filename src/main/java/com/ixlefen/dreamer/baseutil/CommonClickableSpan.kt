/*
 * A clickable text span that forwards clicks to a lambda and reports them to EventTrackAgent. It
 * draws the text in a fixed color without an underline.
 */
package com.ixlefen.dreamer.baseutil

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.qq.reader.statistics.EventTrackAgent

class CommonClickableSpan : ClickableSpan {

    /**
     * This default is used unless the two-argument constructor supplies a color.
     */
    private var color = Color.parseColor("#6768E4")
    private var clickListener: (View) -> Unit

    constructor(color: Int, clickEvent: ((View) -> Unit)) {
        this.color = color
        this.clickListener = clickEvent
    }

    constructor(clickEvent: ((View) -> Unit)) {
        this.clickListener = clickEvent
    }

    override fun onClick(widget: View) {
        clickListener.invoke(widget)
        // Tracking runs after the listener, so if the listener throws, the click is not reported.
        EventTrackAgent.onViewClicked(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        // The superclass sets the link color and underline first; both are then overridden here.
        ds.isUnderlineText = false
    }

}
