/*
 * Shows a younger-mode tip dialog with a header image matched to dark mode, a dismiss button, and
 * a button that opens or closes younger mode depending on mode. Showing it records the show time
 * and sets YoungerModeUtil.enabled, then fills in the button label and any content. The mode
 * button runs the open or close call through YoungerModeUtil, starting a login first when needed,
 * and passes the constructor callback along so the caller receives the result.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.younger.dialog

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticDialogStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.pay.youngermode.IReturnYoungerModeCallback
import com.ixlefen.dreamer.common.darkmode.DarkModeManager
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.dialog.BaseDialog
import com.ixlefen.dreamer.common.ui.widget.RoundImageView
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeLocalConfig
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil

class YoungerModeTipDialog(act: Activity, private val callback: IReturnYoungerModeCallback?) : BaseDialog(), View.OnClickListener {
    private var headerIcon: RoundImageView? = null
    private var tvIKnow: TextView? = null
    private var tvYoungerMode: TextView? = null
    private var activity: Activity = act
    private var content : String? = null
    /**
     * MODE_CLOSE routes both the action and the label to closing; any other value, including the
     * default MODE_OPEN, opens.
     */
    private var mode: String = MODE_OPEN

    /**
     * Views and stat bindings are set up only when no dialog exists yet, but the dim flag is added
     * on every construction.
     */
    init {
        if (dialog == null) {
             super.initDialog(act, null, R.layout.mine_activity_younger_mode_tip, 0, false)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(true)
            super.setNightMaskEnabled(false)
            super.setAnimationEnabled(true)
            setupViews()
        }
        val window = dialog?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Dismisses only while the dialog is showing and the host activity is not finishing.
     */
    private fun dismissDialog(){
        if (dialog != null && dialog?.isShowing == true) {
            if (!getActivity().isFinishing) {
                dialog?.dismiss()
            }
        }
    }

    private fun handleModeAction() {
        if (mode == MODE_CLOSE) {
            YoungerModeUtil.closeYoungerMode(getActivity(), callback)
        } else {
            YoungerModeUtil.openYoungerMode(getActivity(), callback)
        }
    }

    /**
     * Label and content are applied on each show, after super.show(), so they reflect mode and
     * content as they are at show time.
     */
    override fun show() {
        super.show()
        YoungerModeLocalConfig.setTipShowTime(System.currentTimeMillis())
        YoungerModeUtil.enabled = true

        tvYoungerMode?.setText(if (mode == MODE_CLOSE) "关闭青少年模式 >" else "开启青少年模式 >")

        if(content != null) dialog?.findViewById<TextView>(R.id.tv_content)?.setText(content)
    }


    fun setupViews() {
        headerIcon = dialog?.findViewById(R.id.header_icon)
        if (DarkModeManager.isDarkMode()) headerIcon?.setImageResource(R.drawable.img_teenager_bg_dark)
        else headerIcon?.setImageResource(R.drawable.img_teenager_bg_light)

        tvIKnow = dialog?.findViewById(R.id.tv_i_know)
        tvIKnow?.setOnClickListener(this)

        tvYoungerMode = dialog?.findViewById(R.id.tv_younger_mode)
        tvYoungerMode?.setOnClickListener(this)

        // 添加曝光埋点
        val rootView = dialog?.findViewById<View>(R.id.younger_rootview)
        StatisticsBinder.bind(rootView,
            AppStaticDialogStat("teen_mode_window"))

        // 添加按钮点击埋点
        StatisticsBinder.bind(tvIKnow, AppStaticButtonStat("I_see"))
        StatisticsBinder.bind(tvYoungerMode, AppStaticButtonStat("open_teen_mode"))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_i_know -> dismissDialog()
            R.id.tv_younger_mode -> {
                val act: Activity = activity
                // A login is started first only for a logged-out user inside a ReaderBaseActivity,
                // and the action then runs from the login callback. Otherwise the action runs
                // right away, even for a logged-out user.
                if (!LoginManager.isLoggedIn() && act is ReaderBaseActivity) {
                    LoginManager.loginWithCallback(act) {
                        handleModeAction()
                    }
                } else {
                    handleModeAction()
                }

                // The dialog closes right after the tap, without waiting for the login or the mode
                // change to finish.
                dismissDialog()
            }
        }
        EventTrackAgent.trackView(v)
    }

    companion object{
        private const val MODE_OPEN = "tip_mode_open"   //开启青少年模式点击
        private const val MODE_CLOSE = "tip_mode_close" //关闭青少年模式点击
    }
}
