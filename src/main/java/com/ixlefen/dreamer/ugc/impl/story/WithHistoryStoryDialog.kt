/*
 * Bottom sheet that asks whether to enter a story with or without its history memory.
 * onViewCreated builds a two-entry choice list with the first entry selected by default, attaches
 * it to a RecyclerView, and wires Cancel and Confirm. Confirm reads the first entry's selected
 * flag, opens qurl with withHistory=1 or 0 appended, calls iCommonCallback and dismisses the
 * sheet. Set qurl, storyId and iCommonCallback before the view is created.
 */
package com.ixlefen.dreamer.ugc.impl.story

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.reader.virtualcharacter.bean.WithHistoryBean
import com.ixlefen.dreamer.common.listener.ICommonCallback
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.ugc.impl.R
import org.json.JSONObject

class WithHistoryStoryDialog : AbstractBottomSheet() {
    private var llConfirmLayout: LinearLayout? = null
    private var tvWithHistoryCancel: TextView? = null
    private var tvWithHistoryConfirm: TextView? = null
    /**
     * The confirm handler appends "&withHistory=..." to this value, so it is expected to already
     * carry a query string.
     */
    var qurl: String? = null
    var storyId: String? = null
    var iCommonCallback: ICommonCallback? = null

    private var withHistoryListAdapter: WithHistoryListAdapter? = null
    private var recyclerView: RecyclerView? = null

    companion object {
        private const val TAG = "WithHistoryStoryDialog"
        fun newInstance() = WithHistoryStoryDialog()
    }

    override fun createView(parentView: FrameLayout): View? =
        View.inflate(context, R.layout.ugc_dialog_with_history_story, null)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Hides the sheet's built-in header and divider, because this layout supplies its own
        // content.
        headDividerVisible(false)
        headGroupVisible(false)
        llConfirmLayout = view.findViewById(R.id.ll_confirm_layout)
        tvWithHistoryCancel = view.findViewById(R.id.tv_with_history_cancel)
        tvWithHistoryConfirm = view.findViewById(R.id.tv_with_history_confirm)
        tvWithHistoryCancel?.setOnClickListener {
            dismiss()
            EventTrackAgent.trackView(it)
        }

        tvWithHistoryConfirm?.setOnClickListener {
            // Only entry 0 is checked. The holder keeps exactly one entry selected, so false here
            // means the "without history" entry was chosen.
            if (withHistoryListAdapter?.choices?.get(0)?.selected == true) {
                URLCenter.excuteURL(activity, "$qurl&withHistory=1")
            } else {
                URLCenter.excuteURL(activity, "$qurl&withHistory=0")
            }
            // The callback runs after the URL is opened and before the sheet is dismissed.
            iCommonCallback?.onSuccess()
            dismiss()
            EventTrackAgent.trackView(it)
        }

        recyclerView = view.findViewById(R.id.rv_with_history)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        withHistoryListAdapter = WithHistoryListAdapter(requireActivity())
        var list = mutableListOf<WithHistoryBean>()

        // Entry 0 means "with history" and starts out selected. Confirm and the statistics block
        // both depend on this order.
        WithHistoryBean().apply {
            msg = "带着历史记忆进入小剧场"
            selected = true
            list.add(this)
        }

        WithHistoryBean().apply {
            msg = "不带着历史记忆进入小剧场"
            selected = false
            list.add(this)
        }

        withHistoryListAdapter?.choices = list
        recyclerView?.adapter = withHistoryListAdapter
    // Binds statistics to the Confirm button. The theater_id value comes from storyId, and type is
    // 1 or 0 using the same entry-0 check as the confirm handler.
    StatisticsBinder.bind(tvWithHistoryConfirm){set->

        set?.put2("pdid","theater_detail")
        set?.put2("did","confirm_load")
        var nObject = JSONObject()
        nObject.put("theater_id",storyId)
        if (withHistoryListAdapter?.choices?.get(0)?.selected == true) {
            nObject.put("type",1)
        }else{
            nObject.put("type",0)
        }
        set?.put2("x5",nObject.toString())
    }

    }
}
