/*
 * Wraps one popup built from the character_select_popup_menu layout, created once in init and
 * shown as a drop-down below an anchor view. The popup is focusable and outside-touchable, so a
 * touch outside closes it, and every close goes through one dismiss callback that forwards to
 * onDismissListener. rootView exposes the layout's container so its content can be reached after
 * construction.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.qq.reader.statistics.hook.view.HookPopupWindow
import com.tencent.qcloud.tuikit.tuichat.R
import com.ixlefen.baseutil.YWCommonUtil

class CharacterSelectMenu(val context: Context) {
    private var popupWindow: PopupWindow? = null
    var onDismissListener: OnDismissListener? = null
    var rootView: LinearLayout? = null

    init {
        val inflater = LayoutInflater.from(context)
        val inflaterView = inflater.inflate(R.layout.character_select_popup_menu, null)
        popupWindow = HookPopupWindow(inflaterView, YWCommonUtil.dp2px(166f), WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true
        // onDismissListener is read when the popup closes, not here, so a listener assigned after
        // construction still fires.
        popupWindow?.setOnDismissListener {
            onDismissListener?.onDismiss()
        }
        // A missing id leaves rootView null, which callers must handle.
        rootView = inflaterView?.findViewById(R.id.character_select_popup_menu)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun show(view: View?) {
        // A null anchor makes show a no-op instead of failing inside showAsDropDown.
        if (view == null) {
            return
        }
        popupWindow?.showAsDropDown(view, YWCommonUtil.dp2px(16f), YWCommonUtil.dp2px(8f))
    }
}
