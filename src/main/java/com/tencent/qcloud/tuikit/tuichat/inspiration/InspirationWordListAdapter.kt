/*
 * RecyclerView adapter that shows one row per Choice in choices, for the room in roomId. Neither
 * setter notifies the adapter, so the owner must call a notify method after changing them. Each
 * bound row tags its root for statistics with the room id and draws selected or normal backgrounds
 * from Choice.selected. A row tap hands its Choice to onClickAction, and getSelectedChoice reads
 * the selection back from the same list.
 */
package com.tencent.qcloud.tuikit.tuichat.inspiration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.tencent.qcloud.tuikit.tuichat.R
import com.xx.reader.virtualcharacter.bean.Choice
import com.ixlefen.baseutil.YWResUtil
import org.json.JSONException
import org.json.JSONObject

class InspirationWordListAdapter :
    RecyclerView.Adapter<InspirationWordListAdapter.InspirationWordViewHolder>() {
    var choices: List<Choice>? = null
    var roomId: String? = null
    var onClickAction: ((Choice) -> Unit)? = null

    /**
     * A null list and an empty list both show zero rows.
     */
    override fun getItemCount(): Int = choices?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InspirationWordViewHolder {
        return InspirationWordViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_item_inspiration_item_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: InspirationWordViewHolder, position: Int) {
        // choices is read at bind time, so it must still match the count the adapter last
        // reported. A null list leaves the row unbound.
        val choice = choices?.get(position) ?: return
        holder.bindData(choice, roomId)
        // The listener is replaced on every bind and captures this position's Choice, so a reused
        // row never reports its previous item.
        holder.rlChoiceNormal.setOnClickListener {
            onClickAction?.invoke(choice)
            EventTrackAgent.trackView(it)
        }
    }

    fun getSelectedChoice(): Choice? {
        // Returns the first Choice whose selected is exactly true, with null counted as
        // unselected. If several are selected, only the first is returned. Returns null for a null
        // list or one with nothing selected.
        return choices?.find { it.selected == true }
    }

    class InspirationWordViewHolder(val context: Context, view: View) :
        RecyclerView.ViewHolder(view) {
        private val changeWordRootView: View = view
        val rlChoiceNormal: RelativeLayout = view.findViewById(R.id.rl_choice_normal)
        private val ivChoiceSelect = view.findViewById<ImageView>(R.id.iv_choice_select)
        private val tvChoiceNormal = view.findViewById<TextView>(R.id.tv_choice_normal)


        fun bindData(choice: Choice?, roomId: String?) {
            if (choice == null) {
                return
            }

            // The data set is rebuilt from this bind's roomId. For example, roomId "r1" gives x5
            // {"room_id":"r1"}, and a null roomId gives "{}", because JSONObject.put with a null
            // value stores no key.
            StatisticsBinder.bind(changeWordRootView) { dataSet ->
                dataSet.put2("pdid", "ai_chat_page")
                dataSet.put2("dt", "button")
                dataSet.put2("did", "rephrase_option")
                dataSet.put2("x2", "3")
                dataSet.put2("x5", buildX5Json(roomId))
            }

            tvChoiceNormal.text = choice.msg
            // A null selected counts as unselected. Both branches set both drawables, so a
            // recycled holder drops the previous row's look.
            if (choice.selected == true) {
                rlChoiceNormal.background = YWResUtil.getDrawable(context, R.drawable.bg_neutral_medium_dp12_stroke)
                ivChoiceSelect.background = YWResUtil.getDrawable(context, R.drawable.choice_select_bg)
            } else {
                rlChoiceNormal.background = YWResUtil.getDrawable(context, R.drawable.bg_neutral_medium_dp12_same_color_stroke)
                ivChoiceSelect.background = YWResUtil.getDrawable(context, R.drawable.ic_checked_normal)
            }
        }

        private fun buildX5Json(roomId: String?): String {
            val param = JSONObject()
            try {
                param.put("room_id", roomId)
            } catch (e: JSONException) {
                Logger.w(TAG, "buildX5Json failed.")
            }
            return param.toString()
        }

        companion object {
            /**
             * Log tag for the buildX5Json warning.
             */
            private const val TAG = "ChangeWordViewHolder"
        }
    }
}
