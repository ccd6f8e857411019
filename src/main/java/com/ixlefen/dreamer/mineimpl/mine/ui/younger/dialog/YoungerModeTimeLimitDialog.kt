/*
 * Shows a blocking younger-mode time-limit dialog in one of two layouts chosen by type. TYPE_FULL
 * offers only a button that closes younger mode, while any other value shows a password entry with
 * confirm and appeal-reset actions. Every button goes through onClick, which starts a login first
 * if the user is not logged in and otherwise handles the tapped view. In the password layout,
 * PwdEditTextView input enables confirm only once entry completes. Confirm sends the stored
 * password to checkPhoneBound on the ILoginClientApi service, and success records the unlock time
 * and dismisses the dialog.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.younger.dialog

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.IntDef
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.common.stat.spider.AppStaticPageStat
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.xx.pay.youngermode.IReturnYoungerModeCallback
import com.xx.reader.api.listener.CommonCallback
import com.ixlefen.baseutil.YWResUtil
import com.ixlefen.component.router.YWRouter
import com.ixlefen.dreamer.common.ui.dialog.BaseDialog
import com.ixlefen.dreamer.common.ui.widget.PwdEditTextView
import com.ixlefen.dreamer.login.client.api.ILoginClientApi
import com.ixlefen.dreamer.login.client.api.define.LoginManager
import com.ixlefen.dreamer.mineimpl.R
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeLocalConfig
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper.YoungerModeUtil

/**
 * type picks the layout and its setup only at construction; nothing reads it afterwards.
 */
class YoungerModeTimeLimitDialog(act: Activity, private val type : Int) : BaseDialog(), View.OnClickListener{

    /**
     * Holds the last completed input from etInput and is what confirm submits; it stays empty
     * until onInputComplete fires with non-null text.
     */
    private var password : String = ""
    private var activity: Activity = act

    private var tvConfirm : TextView? = null
    private var tvClose : TextView? = null
    private var tvReset : TextView? = null
    private var tvTipPassword : TextView? = null
    private var etInput : PwdEditTextView? = null
    private var rootView : View? = null

    /**
     * Setup runs only when BaseDialog has no dialog yet. The dialog is made non-cancelable, so it
     * only closes through the dismiss calls in onClick.
     */
    init {
        if (dialog == null) {
            val layoutResId: Int = when (type) {
                TYPE_FULL -> R.layout.mine_dialog_younger_mode_layout_time_limit_full
                TYPE_PASSWORD -> R.layout.mine_dialog_younger_mode_layout_time_limit
                else -> R.layout.mine_dialog_younger_mode_layout_time_limit
            }
            super.initDialog(act, null, layoutResId, 15, true)
            super.setNightMaskEnabled(true)
            dialog?.setCancelable(false)

            // rootView is looked up before the layout setup because setupFullLayout binds the
            // page-exposure stat to it.
            rootView = dialog?.findViewById(R.id.rootView)

            when (type) {
                TYPE_FULL -> setupFullLayout()
                TYPE_PASSWORD -> setupPasswordLayout()
                else -> setupPasswordLayout()
            }
        }
    }

    /**
     * Returns without effect when the tip view was never found, as in the full layout. A null
     * message falls back to the fixed wrong-password text.
     */
    private fun showPasswordError(msg: String?) {
        val tipTextView = tvTipPassword ?: return

        tipTextView.text = if (msg != null) msg else "密码错误，请稍后重试"
        tipTextView.visibility = View.VISIBLE
    }


    /**
     * Returns true when the user is not logged in, after starting a login whose callback only
     * logs. onClick then stops, so the user has to tap again after logging in. Returns false when
     * the user is already logged in.
     */
    private fun checkLogin() : Boolean{
        if(!LoginManager.isLoggedIn()) {
            LoginManager.loginWithCallback(activity) {
                Logger.d(TAG, "ILoginNextTask.TYPE_SUCCESS", true)
            }
            return true
        }
        return false
    }


    override fun onClick(v: View?) {
        // The early return still reports the click, so tracking also counts taps that only started
        // a login.
        if(checkLogin()){
            EventTrackAgent.trackView(v)
            return
        }
        when (v?.id) {
            R.id.tv_confirm -> {
                ILoginClientApi::class.java.let{
                    YWRouter.getService(it).checkPhoneBound(
                        password,
                        object : CommonCallback<Int> {
                            // Hides any earlier error, stores the current time as the unlock time,
                            // and closes the dialog.
                            override fun onSuccess(status: Int?) {
                                Logger.d(TAG, "onTeenagerStatus : $status", true)

                                tvTipPassword?.visibility = View.INVISIBLE
                                YoungerModeLocalConfig.setUnlockTimeLimitTime(System.currentTimeMillis())
                                dismiss()
                            }

                            // On failure the dialog stays open and shows the returned message
                            // under the input.
                            override fun onFailed(code: Int, msg: String) {
                                Logger.d(TAG, "onError : $msg  $code", true)

                                showPasswordError(msg)
                            }
                        })
                }
            }
            R.id.tv_reset ->{
                YoungerModeUtil.startAppealActivity(getActivity())
            }
            // Dismisses only when closeYoungerMode reports state 0; any other state leaves the
            // non-cancelable dialog showing.
            R.id.tv_close ->{
                YoungerModeUtil.closeYoungerMode(getActivity(), object : IReturnYoungerModeCallback {
                    override fun onResult(state: Int) {
                        if(state == 0){
                            dismiss()
                        }
                    }
                })
            }
        }
        EventTrackAgent.trackView(v)
    }

    fun setupFullLayout() {
        tvClose = dialog?.findViewById(R.id.tv_close)
        tvClose?.setOnClickListener(this)
        
        // 页面曝光埋点
        StatisticsBinder.bind(rootView,
            AppStaticPageStat("teen_mode_prohibition"))
        // 关闭青少年模式按钮点击埋点
        StatisticsBinder.bind(tvClose, AppStaticButtonStat("close_teen_mode"))
    }

    fun setupPasswordLayout() {
        // Keeps the soft keyboard shown and pans the window so the password field stays visible.
        // Confirm starts disabled until input completes.
        val window = dialog?.window
        window?.setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN))
        tvConfirm = dialog?.findViewById(R.id.tv_confirm)
        tvConfirm?.setOnClickListener(this)
        tvConfirm?.isEnabled = false

        tvTipPassword = dialog?.findViewById(R.id.tv_tip_password)
        tvReset = dialog?.findViewById(R.id.tv_reset)
        tvReset?.setOnClickListener(this)
        // Only the trailing appeal part is coloured: indexOf finds it at 5 in the 9-character
        // text, so the span covers 5 to 9, the end of the string.
        val text = "忘记密码？申述重置"
        if(tvReset != null){
            val ssbChange = SpannableStringBuilder(text)
            val appealString = "申述重置"
            val index = text.indexOf(appealString, 0, false)
            ssbChange.setSpan(
                ForegroundColorSpan(
                    YWResUtil.getColor(getActivity(), R.color.primary_content)
                ), index, index + appealString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvReset?.text = ssbChange
        }

        etInput = dialog?.findViewById(R.id.et_input)
        // Any edit disables confirm, and completion stores the text and enables it, so confirm can
        // only submit a fully entered password. A null completion leaves confirm disabled.
        etInput?.setOnInputListener(object : PwdEditTextView.OnInputListener{
            override fun onInputChange(text: String?) {
                updateConfirmState(false)
            }

            override fun onInputComplete(text: String?) {
                if(text != null){
                    password = text
                    updateConfirmState(true)
                }
            }
        })
    }

    /**
     * Keeps colour and enabled state in step: keep_gray1 when clickable, keep_gray300 when not.
     * Does nothing when the confirm view is absent, as in the full layout.
     */
    fun updateConfirmState(clickable : Boolean){

        if(tvConfirm != null ){
            if(clickable){
                tvConfirm?.setTextColor(tvConfirm?.context?.resources?.getColor(R.color.keep_gray1)!!)
            } else{
                tvConfirm?.setTextColor(tvConfirm?.context?.resources?.getColor(R.color.keep_gray300)!!)
            }

            tvConfirm?.isEnabled = clickable

        }

    }


    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TYPE_PASSWORD, TYPE_FULL)
    annotation class Type

    /**
     * TAG prefixes the debug logs. TYPE_FULL selects the close-only layout, and every other type
     * selects the password layout.
     */
    companion object{
        const val TAG = "YoungerModeTimeLimitController"
        // 类型常量
        const val TYPE_PASSWORD = 0  // 需要密码
        const val TYPE_FULL = 1      // 已满时长
    }


}
