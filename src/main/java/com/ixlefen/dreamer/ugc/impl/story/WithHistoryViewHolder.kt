/*
 * ViewHolder for one memory choice row. bindData finds its entry by adapter position, shows its
 * text and draws the selected or unselected background and icon. Tapping an unselected row marks
 * it selected, clears every other entry and redraws all rows, so exactly one choice stays
 * selected.
 */
package com.ixlefen.dreamer.ugc.impl.story

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.virtualcharacter.bean.WithHistoryBean
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.dreamer.ugc.impl.R

/**
 * 带着详细记忆进入小剧场弹窗item
 */

class WithHistoryViewHolder(private val context: Context, view: View) :
    RecyclerView.ViewHolder(view) {

    companion object

    private val textView: TextView = view.findViewById(R.id.tv_choice_normal)
    private val choiceLayout: RelativeLayout = view.findViewById(R.id.rl_choice_normal)
    private val selectIcon: ImageView = view.findViewById(R.id.iv_choice_select)
    fun bindData(list: List<WithHistoryBean>?) {
        // A null or empty list returns without binding, leaving the row's previous content.
        if (list.isNullOrEmpty()) return
        // A position outside the list also returns quietly.
        val withHistoryBean = list.getOrNull(position) ?: return
        textView.text = withHistoryBean.msg

        // The selected flag must be non-null here, which holds because the dialog sets it on both
        // entries.
        if (withHistoryBean.selected!!) {
            choiceLayout.background =
                YWResUtil.getDrawable(context, R.drawable.bg_neutral_medium_dp12_stroke)

            selectIcon.background = YWResUtil.getDrawable(context, R.drawable.choice_select_bg)
        } else {
            choiceLayout.background =
                YWResUtil.getDrawable(context, R.drawable.bg_neutral_medium_dp12_same_color_stroke)
            selectIcon.background = YWResUtil.getDrawable(context, R.drawable.ic_checked_normal)
        }


        choiceLayout.setOnClickListener {
            // Tapping the row that is already selected changes nothing, but the tap is still
            // tracked.
            if (withHistoryBean.selected == false) {
                withHistoryBean.selected = true
                // The lambda parameter shadows the outer bean. Every index other than this
                // holder's position gets cleared.
                list.forEachIndexed { index, withHistoryBean ->
                    if (index != this.position) {
                        withHistoryBean.selected = false
                    }
                }
                // A full refresh is used because two rows change together: the newly selected one
                // and the one that was cleared.
                this.bindingAdapter?.notifyDataSetChanged()
            }
            EventTrackAgent.trackView(it)
        }
    }
}
