/*
 * Shows one rephrase choice for a chat message as a list row. It first picks which empty-state
 * layout to show from the type, then sets the choice text, the section title and the selected or
 * unselected styling. Row 0 gets the "current answer" title and a feedback button, row 1 the
 * "other answers" title, and later rows no title. Selection lives on the shared Choice list:
 * tapping an unselected row marks it selected, clears every other entry and asks the adapter to
 * rebind every row, so each row redraws from the flags. Statistics binders attach exposure data,
 * and each click listener also reports its tap.
 */
package com.xx.reader.virtualcharacter.ui.changeword

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.api.IVirtualCharacterApi
import com.xx.reader.virtualcharacter.bean.Choice
import com.xx.reader.virtualcharacter.ui.data.FeedbackType
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.router.YWRouter
import org.json.JSONException
import org.json.JSONObject

class ChangeWordViewHolder(
    private val context: Context,
    view: View
) : RecyclerView.ViewHolder(view) {

    init {
        val choiceContainer: LinearLayout = view.findViewById(R.id.ll_choice_normal)
    }

    private val normalChoiceLayout: RelativeLayout =
        view.findViewById(R.id.rl_choice_normal)
    private val selectIcon: ImageView =
        view.findViewById(R.id.iv_choice_select)

    private val prologueLayout: RelativeLayout =
        view.findViewById(R.id.rl_choice_prologue)
    private val exhaustedLayout: RelativeLayout =
        view.findViewById(R.id.rl_choice_exhausted)
    private val rootView: View = view
    private val titleView: TextView =
        view.findViewById(R.id.tv_choice_title)
    private val normalText: TextView =
        view.findViewById(R.id.tv_choice_normal)
    private val feedbackView: AppCompatTextView = view.findViewById(R.id.tv_feedback)

    fun bindData(
        data: List<Choice>?,
        index: Int,
        type: Int,
        roomId: String?,
        characterId: Long?,
        msgSeq: Long?,
        chatX5: String?,
        msgTime: Long?,
        msLastThreeNum: Int?,
        random: Long?
    ) {
        // The empty-state layouts are set before the empty-data return, so they still update when
        // there are no choices. Any type other than the two constants hides both.
        if (TYPE_PROLOGUE == type) {
            prologueLayout.visibility = View.VISIBLE
            exhaustedLayout.visibility = View.GONE
        } else if (TYPE_EXHAUSTED == type) {
            prologueLayout.visibility = View.GONE
            exhaustedLayout.visibility = View.VISIBLE
        } else {
            prologueLayout.visibility = View.GONE
            exhaustedLayout.visibility = View.GONE
        }

        if (data.isNullOrEmpty()) {
            return
        }
        // The row-level x5 is built with msgSeq null, so it holds only the character and room; for
        // example, 7 and "r1" give {"character_id":7,"room_id":"r1"}.
        StatisticsBinder.bind(rootView) { dataSet ->
            dataSet.put2("pdid", "ai_chat_page")
            dataSet.put2("dt", "button")
            dataSet.put2("did", "rephrase_option")
            dataSet.put2("x2", "3")
            val json = buildX5Json(characterId, roomId, null)
            dataSet.put2("x5", json)
        }
        // index is expected to point inside data; the same index picks the title case below and is
        // skipped when selection is cleared.
        val choice = data[index]
        normalText.setText(choice.msg)
        when (index) {
            0 -> {
                titleView.visibility = View.VISIBLE
                feedbackView.visibility = View.VISIBLE
                titleView.text = "当前回答"
                val json = buildX5Json(characterId, roomId, msgSeq)
                // The feedback button's x5 also carries msg_seq. pdid is put after super.collect,
                // so it is added on top of whatever the base stat collects.
                StatisticsBinder.bind(feedbackView, object :AppStaticButtonStat("rephrase_option_feedback", json) {
                    override fun collect(dataSet: DataSet?) {
                        super.collect(dataSet)
                        dataSet?.put2("pdid", "ai_chat_page")
                    }

                })
            }
            1 -> {
                titleView.visibility = View.VISIBLE
                feedbackView.visibility = View.GONE
                titleView.text = "其他可选回答"
            }

            else -> {
                titleView.visibility = View.GONE
                feedbackView.visibility = View.GONE
            }
        }

        // The selected flag alone decides both backgrounds, so a rebind after any selection change
        // redraws each row in the right style.
        if (choice.selected!!) {
            normalChoiceLayout.background =
                YWResUtil.getDrawable(context, R.drawable.bg_neutral_medium_dp12_stroke)
            selectIcon.background =
                YWResUtil.getDrawable(context, R.drawable.choice_select_bg)
        } else {
            normalChoiceLayout.background = YWResUtil.getDrawable(
                context,
                R.drawable.bg_neutral_medium_dp12_same_color_stroke
            )
            selectIcon.background =
                YWResUtil.getDrawable(context, R.drawable.ic_checked_normal)
        }

        // The listener captures this bind's choice and list. For example, with 3 choices where row
        // 0 is selected, tapping row 2 sets row 2 true and rows 0 and 1 false, then rebinds
        // positions 0 to 2. Tapping an already-selected row changes nothing and is only tracked.
        normalChoiceLayout.setOnClickListener { v: View? ->
            if (choice.selected == false) {
                choice.selected = true
                for (i in data.indices) {
                    if (i == index) {
                        continue
                    }
                    data[i].selected = false
                }
                // The whole range is refreshed because the previously selected row can be anywhere
                // in the list. If the holder has no bound adapter, the flags change but no row is
                // redrawn.
                bindingAdapter?.notifyItemRangeChanged(0, data.size)
            }
            EventTrackAgent.trackView(v)
        }

        // Opens the message feedback flow as a dislike for this message. The context is passed
        // only if it is a FragmentActivity, otherwise null, and msgSeq is passed as text.
        feedbackView.setOnClickListener { v: View? ->
            YWRouter.getService(IVirtualCharacterApi::class.java)
                .showMsgFeedback(
                    context as? FragmentActivity,
                    roomId,
                    msgSeq?.toString(),
                    FeedbackType.DISLIKE.value,chatX5,msgTime,msLastThreeNum,random
                )
            EventTrackAgent.trackView(v)
        }
    }


    /**
     * For example, 7, "r1",
     * 42 gives {"character_id":7,"room_id":"r1","msg_seq":42}. A null value leaves its key out,
     * because JSONObject.put with null removes the mapping.
     */
    private fun buildX5Json(characterId: Long?, roomId: String?, msgSeq: Long?): String {
        // If a put throws, the warning is logged and whatever keys were already added are still
        // returned.
        var x5 = JSONObject()
        try {
            x5.put("character_id", characterId)
            x5.put("room_id", roomId)
            msgSeq?.let { msgSeq ->
                x5.put("msg_seq", msgSeq)
            }
        } catch (e: JSONException) {
            Logger.w("ChangeWordViewHolder","buildX5Json failed.")
        }
        return x5.toString()
    }

    companion object {
        /**
         * The values of the type argument that select the prologue or exhausted layout.
         */
        private const val TYPE_PROLOGUE = 0
        private const val TYPE_EXHAUSTED = 1
    }
}
