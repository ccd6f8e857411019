/*
 * Shows a one-off tip bubble for chat settings, anchored below a given view. The popup is built
 * once in init and reused by show, which also records a preference flag each time the bubble
 * appears.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.component.popmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.hook.view.HookPopupWindow
import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuikit.tuichat.R
import com.ixlefen.baseutil.YWCommonUtil

/**
 * 聊天室设置气泡提示
 */
class ChatSettingPrompt(val context: Context) {
    /**
     * Created in init as focusable and outside-touchable, so the close icon, or a tap elsewhere,
     * dismisses it.
     */
    private val popupWindow:PopupWindow

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.chat_setting_prompt,null)
        popupWindow = HookPopupWindow(contentView,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        val closeBtn = contentView.findViewById<ImageView>(R.id.chat_setting_prompt_close)
        closeBtn.setOnClickListener {
            popupWindow.dismiss()
            EventTrackAgent.onViewClicked(it)
        }
    }

    /**
     * Does nothing for a null anchor; otherwise shifts the bubble 125dp left of the anchor's left
     * edge and stores true under chat_setting_prompt.
     */
    fun show(anchor: View?){
        if(anchor == null){
            return
        }
        popupWindow.showAsDropDown(anchor,
            -YWCommonUtil.dp2px(125f),
            0)
        SPUtils.getInstance().put("chat_setting_prompt", true);
    }
}
