/*
 * Picks a title and body text for a younger-mode spending-limit dialog from the mode and an
 * optional message, then shows the dialog on the UI thread of the activity returned by
 * AppContext.getCurrentActivity(), doing nothing when that is null or finishing. The title and
 * content travel as Ref.ObjectRef holders into showRechargeDialog, which passes them, the callback
 * and any info to YoungerModeRechargeDialog before calling show().
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper

import android.app.Activity
import android.text.TextUtils
import com.xx.pay.youngermode.IReturnYoungerModeCallback
import com.ixlefen.dreamer.common.runtime.AppContext
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.dialog.YoungerModeRechargeDialog
import kotlin.jvm.internal.Ref

/**
 * 青少年模式弹窗 辅助类
 */
object YoungerModeRechargeUtil {

    /**
     * @param mode 1=限制充值，其他=限制消费
     * @param message 自定义弹窗展示文案
     * @param info 青少年模式状态数据
     * @param callback 交给弹窗的回调
     */
    @JvmStatic
    fun showLimitTipDialog(mode: Int, message: String?, info: YoungerModeInfo?, callback: IReturnYoungerModeCallback?) {
        val title = Ref.ObjectRef<String>().apply { element = "限制消费提醒" }
        if (mode == 1) {
            title.element = "限制充值提醒"
        }
        val content = Ref.ObjectRef<String>().apply { element = "青少年模式下单次保护性限制消费不得超过50元，每月累计消费不得超过200元。" }
        // A null or empty message keeps the default text, so the !! below runs only after isEmpty
        // has ruled out null.
        if (!TextUtils.isEmpty(message)) {
            content.element = message!!
        }
        val activity = AppContext.getCurrentActivity()
        activity?.let {
            if (!it.isFinishing) {
                it.runOnUiThread {
                    showRechargeDialog(it, mode, title, content, callback, info)
                }
            }
        }
    }

    private fun showRechargeDialog(activity: Activity, mode: Int, title: Ref.ObjectRef<String>, content: Ref.ObjectRef<String>, callback: IReturnYoungerModeCallback?,
            info: YoungerModeInfo?) {
        val dialog = YoungerModeRechargeDialog(activity)
        dialog.setMode(mode)
        dialog.setTitle(title.element)
        dialog.setContent(content.element)
        dialog.setCallback(callback)
        // setModeInfo is skipped for null info, so the dialog is shown with mode, title, content
        // and callback alone.
        if (info != null) {
            dialog.setModeInfo(info)
        }
        dialog.show()
    }
    
}
