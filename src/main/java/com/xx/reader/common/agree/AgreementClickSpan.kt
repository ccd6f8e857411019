/*
 * A URLSpan for agreement text: a click passes its url to a caller-supplied action and reports the
 * click to EventTrackAgent. It is drawn blue with no underline. getActivity unwraps ContextWrapper
 * base contexts until it reaches an Activity.
 */
package com.xx.reader.common.agree

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.common.R

/**
 * 自定义点击接口URLSpan
 */
class AgreementClickSpan(val context: Context?,
                         var url: String?,
                         var onClickAction: ((String?) -> Unit)?) :
        URLSpan(url) {

    fun getActivity(context: Context?): Activity? {
        return when (context) {
            is Activity -> {
                context
            }
            is ContextWrapper -> {
                // A wrapper around an Activity returns that Activity; a chain ending in any other
                // context yields null.
                getActivity(context.baseContext)
            }
            else -> {
                null
            }
        }
    }

    override fun onClick(widget: View) {
        onClickAction?.invoke(url)
        EventTrackAgent.onViewClicked(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The super call applies the default link style, which the next two lines override.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = YWResUtil.getColor(context, R.color.common_color_blue500)
    }
}
