/*
 * Renders a like control on a TextView. The text color, the thumbs-up icon and the icon's tint all
 * follow the liked state, and the text shows the like count.
 */
package com.ixlefen.dreamer.ugc.api

import android.content.res.ColorStateList
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.ixlefen.baseutil.YWNumberFormatter
import com.ixlefen.baseutil.YWResUtil

object Utils {
    fun bindLikeView(likeTextView: TextView, like: Boolean, likeCount: Long) {
        val color: Int
        val likeIcon: Int
        if (like) {
            color = YWResUtil.getColor(likeTextView.context, R.color.negative_content)
            likeIcon = R.drawable.ic_common_thumbs_up_fill_16dp
        } else {
            color = YWResUtil.getColor(likeTextView.context, R.color.neutral_content_medium)
            likeIcon = R.drawable.ic_common_thumbs_up_16dp
        }
        likeTextView.setTextColor(color)
        // The icon is placed in the right-hand slot at its intrinsic size. Tinting it with the
        // same color below keeps the icon matching the text.
        likeTextView.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            YWResUtil.getDrawable(likeTextView.context, likeIcon), null
        )
        TextViewCompat.setCompoundDrawableTintList(likeTextView, ColorStateList.valueOf(color))
        // 设置数量
        if (likeCount == 0L) {
            likeTextView.text = "点赞"
        } else {
            likeTextView.text = YWNumberFormatter.formatCount(likeCount)
        }
    }
}
