package com.ixlefen.dreamer.mineimpl.mine.ui.younger.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.xx.pay.youngermode.IReturnYoungerModeCallback
import com.ixlefen.component.rdm.RDM
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.common.ui.dialog.BaseDialog
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeInfo
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil

class YoungerModeRechargeDialog(private val act: Activity) : BaseDialog(), View.OnClickListener {

    companion object {}

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var knowButton: TextView? = null
    private var youngerModeButton: TextView? = null

    /**
     * Its title and desc are written into the statistics JSON as bid and UUID; when null, that
     * JSON is omitted.
     */
    private var modeInfo: YoungerModeInfo? = null

    /**
     * 0: consumption limit window, 1: recharge limit window
     * */
    private var mode: Int = 0

    /**
     * Handed to openYoungerMode unchanged; null is allowed.
     */
    private var callback: IReturnYoungerModeCallback? = null

    /**
     * The dialog and its views are built only when the base class has none yet, so the setters
     * work right after construction. Outside touches don't cancel it, but the back key does.
     */
    init {
        if (dialog == null) {
            initDialog(
                act, null, R.layout.mine_dialog_younger_mode_recharge, Gravity.CENTER, false
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            setEnableNightMask(false)
            setStatisticsEnabled(true)
            bindViews()
        }
        // The dim flag is added on every construction, outside the null check.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Dismissal only happens while showing and while the host activity isn't finishing, so
     * repeated calls or calls after finish do nothing.
     */
    private fun dismissDialog() {
        dialog?.let {
            if (it.isShowing && !getActivity().isFinishing) {
                it.dismiss()
            }
        }
    }

    override fun collect(set: DataSet?) {
        super.collect(set)
        // The page id depends only on mode. x5 is added only when modeInfo is set, and x2 is
        // always "1".
        val pageId = if (mode == 0) {
            "consumption_limit_window"
        } else {
            "recharge_limit_window"
        }
        set?.put2("pdid", pageId)
        modeInfo?.let {
            set?.put2("x5", "{\"bid\":${it.title},\"UUID\":${it.desc}}")
        }
        set?.put2("x2", "1")
    }

    override fun onDialogShow() {
        super.onDialogShow()
        // Reports event P174 for mode 0 and P171 otherwise, with the same extra fields.
        if (mode == 0) {
            val map = HashMap<String, String>()
            map["x1"] = "11200012"
            map["x2"] = "1"
            map["x4"] = "768"
            RDM.stat("event_P174", map, AppContext.getContext())
        } else {
            val map = HashMap<String, String>()
            map["x1"] = "11200012"
            map["x2"] = "1"
            map["x4"] = "768"
            RDM.stat("event_P171", map, AppContext.getContext())
        }

        // json is null when modeInfo was never set, and both button stats are bound with that
        // value.
        val json = modeInfo?.let {
            "{\"bid\":${it.title},\"UUID\":${it.desc}}"
        }
        StatisticsBinder.bind(knowButton, AppStaticButtonStat("I_see", json))
        StatisticsBinder.bind(youngerModeButton, AppStaticButtonStat("close_teen_mode", json))
    }

    fun bindViews() {
        titleView = dialog.findViewById(R.id.tv_younger_title)
        contentView = dialog.findViewById(R.id.tv_younger_content)
        knowButton = dialog.findViewById(R.id.tv_i_know)
        knowButton?.setOnClickListener(this)

        youngerModeButton = dialog.findViewById(R.id.tv_younger_mode)
        youngerModeButton?.setOnClickListener(this)
    }

    fun setCallback(callback: IReturnYoungerModeCallback?) {
        this.callback = callback
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_i_know) {
            dismissDialog()
            if (mode == 0) {
                val map = HashMap<String, String>()
                map["x1"] = "11200012"
                map["x2"] = "3"
                map["x4"] = "768"
                RDM.stat("event_P176", map, AppContext.getContext())
            } else {
                val map = HashMap<String, String>()
                map["x1"] = "11200012"
                map["x2"] = "3"
                map["x4"] = "768"
                RDM.stat("event_P173", map, AppContext.getContext())
            }
        } else if (v?.id == R.id.tv_younger_mode) {
            YoungerModeUtil.openYoungerMode(getActivity(), callback)
            dismissDialog()
            if (mode == 0) {
                val map = HashMap<String, String>()
                map["x1"] = "11200012"
                map["x2"] = "3"
                map["x4"] = "768"
                RDM.stat("event_P175", map, AppContext.getContext())
            } else {
                val map = HashMap<String, String>()
                map["x1"] = "11200012"
                map["x2"] = "3"
                map["x4"] = "768"
                RDM.stat("event_P172", map, AppContext.getContext())
            }
        }
        EventTrackAgent.trackView(v)
    }

    fun setContent(errMsg: String) {
        // The safe call makes this silently do nothing if the layout lacks the content view.
        contentView?.text = errMsg
    }

    fun setModeInfo(youngerModeInfo: YoungerModeInfo) {
        this.modeInfo = youngerModeInfo
    }

    fun setTitle(title: String) {
        this.titleView?.text = title
    }

    /**
     * @param mode  0: consumption limit window, 1: recharge limit window
     * */
    fun setMode(mode: Int) {
        // Any value other than 0 is handled as the recharge window, since every branch tests only
        // for 0.
        this.mode = mode
    }
}
