/*
 * Shows a bottom sheet with a row of icon-and-label operation buttons plus a cancel button. The
 * caller sets the list through setOperationList and may set pdid before the view is created;
 * onViewCreated hides the header parts, wires cancel, and inflates one view per item. Each item
 * carries its own click listener and statistics data, which are attached to its view, while pdid
 * is added to the sheet's own collected data.
 */
package com.ixlefen.dreamer.ugc.impl.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.data.IStatistical
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.ugc.impl.R

class DetailOperationSheet : AbstractBottomSheet() {

    companion object {
        const val TAG = "StoryOperationSheet"

        fun newInstance(): DetailOperationSheet {
            return DetailOperationSheet()
        }
    }

    /**
     * One button: its icon resource, its label, the statistics data bound to its view, and the
     * listener run on click, which does not dismiss the sheet by itself.
     */
    data class OperationItem(
        val iconResId: Int,
        val labelText: String,
        val buttonStat: IStatistical,
        val onClickListener: View.OnClickListener
    )

    var pdid: String? = null
    private var operationList: List<OperationItem>? = null

    private var btnCancel: View? = null
    private var viewOperationGroup: LinearLayout? = null

    /**
     * The list is read only when the view is created, so a list set after that is not shown until
     * the view is built again.
     */
    fun setOperationList(operationList: List<OperationItem>) {
        this.operationList = operationList
    }

    override fun createView(parentView: FrameLayout): View? {
        return View.inflate(context, R.layout.ugc_dialog_story_operation, null)
    }

    override fun collect(dataSet: DataSet?) {
        super.collect(dataSet)
        dataSet?.put2("pdid", pdid)
        dataSet?.put2("x2", "0")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 弹窗基本配置
        headGroupVisible(false)
        headDividerVisible(false)
        headIconVisible(false)
        btnCancel = view.findViewById(R.id.vc_dialog_story_operation_cancel)
        viewOperationGroup = view.findViewById(R.id.vc_dialog_story_operation_group)
        btnCancel?.setOnClickListener {
            dismiss()
            EventTrackAgent.onViewClicked(it)
        }
        inflateOperationItem()
    }

    private fun inflateOperationItem() {
        // Clearing first keeps a rebuilt view from duplicating items; a null list adds no items at
        // all.
        viewOperationGroup?.removeAllViews()
        operationList?.forEach {
            val item = View.inflate(context, R.layout.ugc_dialog_operation_item, null)
            val viewIcon = item.findViewById<ImageView>(R.id.vc_dialog_operation_item_icon)
            val viewLabel = item.findViewById<TextView>(R.id.vc_dialog_operation_item_label)
            viewIcon.setImageResource(it.iconResId)
            viewLabel.text = it.labelText
            item.setOnClickListener(it.onClickListener)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Each item gets 16dp on both sides, so neighbouring items sit 32dp apart.
            val m = YWCommonUtil.dp2px(16f)
            params.marginStart = m
            params.marginEnd = m
            viewOperationGroup?.addView(item, params)
            it.buttonStat.let { data ->
                StatisticsBinder.bind(item, data)
            }
        }
    }
}
