/*
 * Bottom sheet that asks whether a chosen background or bubble applies only to the current chat or
 * to all chat rooms. The host sets title, isBg, roomId and bgUseScopeListener before the view is
 * created. onViewCreated builds a two-item choice list, and the confirm button reads the first
 * item's selection to call the matching listener method, attach tracking data and dismiss.
 * buildX5Json packs the chosen scope and the room into the tracking payload.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.data.IStatistical
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.adapter.BgUseScopeAdapter
import com.tencent.qcloud.tuikit.tuichat.bean.BgUseScopeBean
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.baseutil.dp
import com.ixlefen.dreamer.common.ui.dialog.BaseUbtDialogFragment
import com.ixlefen.dreamer.common.ui.widget.BubbleDrawable
import org.json.JSONException
import org.json.JSONObject

class BgUseScopeDialog : BaseUbtDialogFragment() {
    private var rootView: View? = null
    private var ivBgUseScopeArrow: ImageView? = null
    /**
     * Read once in onViewCreated, so changes made after the view exists are not shown.
     */
    var title: String = ""
    private var tvTitle: TextView? = null
    /**
     * Selects the tracking ids: true reports background_layer/background_choice, false reports
     * bubble_layer/bubble_choice.
     */
    var isBg: Boolean = false
    private var llConfirmLayout: LinearLayout? = null
    private var tvBgUseScope: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var bgUseScopeAdapter: BgUseScopeAdapter? = null
    var bgUseScopeListener: BgUseScopeListener? = null
    /**
     * Used only in tracking payloads; a null value is replaced by an empty string.
     */
    var roomId: String? = null

    /**
     * Replaces the default dialog with a Material bottom sheet in a transparent style, so the
     * background set in onViewCreated is what shows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(),
                R.style.Chat_bubble_bottom_sheet_dialog_style_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is null before the dialog exists, and every window change is skipped in that
        // case.
        val window: Window? = dialog?.window
        window?.let { window ->
            window.decorView?.background = ColorDrawable(Color.TRANSPARENT)
            window.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // Assigning the attributes back to the window is what applies the width, height and
            // gravity edits made just above.
            window.attributes=window.attributes
            window.attributes.dimAmount = 0.36f

            //软键盘弹出时不调整布局
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        //软键盘弹出时不调整布局
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // Keeps the inflated layout for now; onViewCreated later replaces this field with the
        // child found by R.id.root_view.
        val rootView = inflater.inflate(R.layout.vc_dialog_bg_use_scope, container, false)
        this.rootView = rootView
        llConfirmLayout = rootView?.findViewById(R.id.ll_confirm_layout)
        tvBgUseScope = rootView?.findViewById(R.id.tv_bg_use_scope_confirm)
        ivBgUseScopeArrow = rootView?.findViewById(R.id.iv_bg_use_scope_arrow)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the background of the Material bottom sheet container so that only the drawable
        // set below on root_view is visible.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT)

        rootView = view.findViewById(R.id.root_view)
        rootView?.let {
            // The radii are 16dp for the first two corners and 0 for the last two, in the order
            // BubbleDrawable.CornerRadius takes them.
            it.background = BubbleDrawable(
                YWResUtil.getColor(context, R.color.neutral_surface),
                BubbleDrawable.CornerRadius(16.dp.toFloat(), 16.dp.toFloat(), 0f, 0f)
            )
        }

        tvTitle = view.findViewById(R.id.tv_bg_use_scope_title)
        tvTitle?.text = title

        ivBgUseScopeArrow?.setOnClickListener {
            dismiss()
            EventTrackAgent.onViewClicked(it)
        }
        tvBgUseScope?.setOnClickListener {
            // The scope comes only from index 0, the "current chat" item. If the adapter or the
            // list is missing, this is false and the all-rooms path runs.
            val choice = if (bgUseScopeAdapter?.choices?.get(0)?.selected == true) {
                true
            } else {
                false
            }
            if (choice) {
                bgUseScopeListener?.onUseCurrentRoom()
                if(isBg){
                    // The statistics data is bound to the button before the click is reported at
                    // the end of the handler; x5 type 0 marks the current-room choice.
                    StatisticsBinder.bind(tvBgUseScope,object : IStatistical{
                        override fun collect(dataSet: DataSet?) {
                            dataSet?.put2("pdid","background_layer")
                            dataSet?.put2("dt","button")
                            dataSet?.put2("did","background_choice")
                            dataSet?.put2("x2","3")
                            dataSet?.put2("x5", buildX5Json(0,roomId?:""))
                        }
                    })
                }else{
                    StatisticsBinder.bind(tvBgUseScope,object : IStatistical{
                        override fun collect(dataSet: DataSet?) {
                            dataSet?.put2("pdid","bubble_layer")
                            dataSet?.put2("dt","button")
                            dataSet?.put2("did","bubble_choice")
                            dataSet?.put2("x2","3")
                            dataSet?.put2("x5", buildX5Json(0, roomId?:""))
                        }
                    })
                }

            } else {
                // Any state other than the first item being selected counts as "all rooms" and is
                // reported with x5 type 1.
                bgUseScopeListener?.onUseAllRoom()
                if(isBg){
                    StatisticsBinder.bind(tvBgUseScope,object : IStatistical{
                        override fun collect(dataSet: DataSet?) {
                            dataSet?.put2("pdid","background_layer")
                            dataSet?.put2("dt","button")
                            dataSet?.put2("did","background_choice")
                            dataSet?.put2("x2","3")
                            dataSet?.put2("x5", buildX5Json(1,roomId?:""))
                        }
                    })
                }else{
                    StatisticsBinder.bind(tvBgUseScope,object : IStatistical{
                        override fun collect(dataSet: DataSet?) {
                            dataSet?.put2("pdid","bubble_layer")
                            dataSet?.put2("dt","button")
                            dataSet?.put2("did","bubble_choice")
                            dataSet?.put2("x2","3")
                            dataSet?.put2("x5", buildX5Json(1, roomId?:""))
                        }
                    })
                }
            }
            // The listener runs before dismiss, and the click is reported last.
            dismiss()
            EventTrackAgent.onViewClicked(it)
        }
        recyclerView = view.findViewById(R.id.rv_bg_use_scope)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        }
        bgUseScopeAdapter = BgUseScopeAdapter(requireActivity())
        // The order matters: the confirm handler treats index 0 as the current-chat option, which
        // starts selected, and index 1 as global use.
        val choices: MutableList<BgUseScopeBean> = ArrayList()
        var bgUseScopeBean = BgUseScopeBean()
        bgUseScopeBean.msg = "仅在当前聊天使用"
        bgUseScopeBean.selected = true
        choices.add(bgUseScopeBean)
        bgUseScopeBean = BgUseScopeBean()
        bgUseScopeBean.msg = "全局使用，覆盖全部聊天室"
        bgUseScopeBean.selected = false
        choices.add(bgUseScopeBean)
        bgUseScopeAdapter?.choices = choices
        recyclerView?.adapter = bgUseScopeAdapter

    }
    /**
     * Builds the tracking payload; for example, type 1 and roomId "r9" give
     * {"type":1,"roomid":"r9"}. A JSONException is swallowed, and whatever was already put is
     * returned.
     */
    internal fun buildX5Json(type:Int,roomId:String):String{
        val json = JSONObject()
        try {
            json.put("type",type)
            json.put("roomid",roomId)
        } catch (e: JSONException) {
        }
        return  json.toString()
    }
}
