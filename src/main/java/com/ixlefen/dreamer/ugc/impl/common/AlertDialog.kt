/*
 * Shows a confirm/cancel prompt as a bottom sheet whose title, body, button texts and click
 * callbacks all come from a Builder. build() hands the Builder to a new dialog, and onViewCreated
 * later reads it to fill the header and the two inflated buttons. Each button runs its callback,
 * dismisses only when that returns true, then reports the click.
 */
package com.ixlefen.dreamer.ugc.impl.common

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qq.reader.statistics.EventTrackAgent
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.ugc.impl.R

/**
 * @description: 提示弹窗
 */
class AlertDialog : AbstractBottomSheet() {

    companion object {
        const val TAG = "AlertDialog"
    }

    /**
     * Holds every value the dialog shows; the dialog keeps this reference, so changes made after
     * build() still appear if made before the view is created.
     */
    class Builder {
        var title: String? = null
        var body: String? = null
        var confirmText = "确认"
            private set
        var cancelText = "取消"
            private set
        /**
         * Returning false keeps the dialog open, so a callback can validate or start work first;
         * the default returns true and dismisses.
         */
        var confirmCallback: (AlertDialog) -> Boolean = { true }
            private set
        var cancelCallback: (AlertDialog) -> Boolean = { true }
            private set

        fun build(): AlertDialog {
            return AlertDialog().also {
                it.builder = this
            }
        }

        fun setConfirmButton(text: String, callback: (AlertDialog) -> Boolean) {
            confirmText = text
            confirmCallback = callback
        }
    }

    private var builder: Builder? = null

    private var cancelView: TextView? = null

    private var confirmView: TextView? = null

    override fun createView(parentView: FrameLayout): View? {
        return View.inflate(context, R.layout.ugc_dialog_alert_button_group, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 弹窗样式配置
        headDividerVisible(false)
        headGravity(Gravity.CENTER)
        headIconVisible(false)

        // 标题和内容的设置
        headTitle?.text = builder?.title
        headBody?.text = builder?.body
        cancelView = view.findViewById(R.id.vc_alert_dialog_cancel)
        confirmView = view.findViewById(R.id.vc_alert_dialog_confirm)
        val cancel = cancelView
        val confirm = confirmView
        cancel?.setOnClickListener {
            // With no builder the click counts as handled, so the dialog simply dismisses.
            val handled = builder?.cancelCallback?.invoke(this@AlertDialog) ?: true
            if (handled) {
                dismiss()
            }
            EventTrackAgent.onViewClicked(it)
        }
        confirm?.setOnClickListener {
            val handled = builder?.confirmCallback?.invoke(this@AlertDialog) ?: true
            if (handled) {
                dismiss()
            }
            EventTrackAgent.onViewClicked(it)
        }
        confirm?.text = builder?.confirmText
        cancel?.text = builder?.cancelText
    }
}
