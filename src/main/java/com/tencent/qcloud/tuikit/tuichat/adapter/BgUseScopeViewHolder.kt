/*
 * Binds one background-scope choice row and gives it single-selection behaviour. It reads its
 * entry from the shared list by the holder's position and styles the row from the entry's selected
 * flag. On a click, it rewrites the flags across the whole list and asks the bound adapter to
 * redraw every row.
 */
package com.tencent.qcloud.tuikit.tuichat.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.BgUseScopeBean
import com.ixlefen.baseutil.YWResUtil

class BgUseScopeViewHolder(val context: Context, view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        private const val TAG = "ChangeWordViewHolder"
    }

    private val rlChoiceNormal: RelativeLayout = view.findViewById(R.id.rl_choice_normal)
    private val ivChoiceSelect: ImageView = view.findViewById(R.id.iv_choice_select)
    private val tvChoiceNormal: TextView = view.findViewById(R.id.tv_choice_normal)

    fun bindData(list: List<BgUseScopeBean>?) {
        list ?: return
        if (list.isEmpty()) return
        val holder = this
        // The entry is found through the holder's position, so the list must be the same list and
        // order the adapter counts.
        val model = list[position]
        tvChoiceNormal.text = model.msg
        // Selected rows get the highlighted stroke and the select icon. Unselected rows get the
        // same-colour stroke and the normal check icon.
        if (model.selected!!) {
            rlChoiceNormal.background =
                YWResUtil.getDrawable(context, R.drawable.bg_neutral_medium_dp12_stroke)
            ivChoiceSelect.background =
                YWResUtil.getDrawable(context, R.drawable.choice_select_bg)
        } else {
            rlChoiceNormal.background =
                YWResUtil.getDrawable(context, R.drawable.bg_neutral_medium_dp12_same_color_stroke)
            ivChoiceSelect.background =
                YWResUtil.getDrawable(context, R.drawable.ic_checked_normal)
        }
        rlChoiceNormal.setOnClickListener {
            // Tapping a row that is already selected changes nothing. Only the tracking call below
            // still runs.
            if (model.selected == false) {
                model.selected = true
                // This keeps exactly one entry selected. For example, with three entries and index
                // 0 selected, tapping index 2 sets index 2 true and clears indices 0 and 1.
                for (i in list.indices) {
                    if (i != holder.position) {
                        list[i].selected = false
                    }
                }
                // A full refresh is needed because rows other than this one change their
                // backgrounds.
                holder.bindingAdapter?.notifyDataSetChanged()
            }
            EventTrackAgent.trackView(it)
        }
    }
}
