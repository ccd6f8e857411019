/*
 * Final state after a restore. Its button announces success on the event bus and then sends the
 * activity to the home page.
 */
package com.xx.reader.virtualcharacter.ui.transfer.state

import com.qq.reader.common.qurl.URLCenter
import com.qq.reader.component.logger.Logger
import com.xx.reader.virtualcharacter.R
import com.ixlefen.baseutil.livedatabus.LiveDataBus

class TransferSuccess(
    private var handler: TransferStateHandler,
) :ITransferState{
    private val title: String = "恢复成功"
    private val iconRes: Int = R.drawable.vc_transfer_success
    private val statusText: Nothing? = null
    private val description: String = "聊天记录已恢复，快和梦中人聊天吧"

    private val buttonText: String = "回到首页"
    override fun getTitle(): String  = title

    override fun getIconRes(): Int  = iconRes

    override fun getStatusText(): Nothing? = statusText

    override fun getDescription(): String = description

    override fun getButtonText(): String = buttonText

    override fun execute() {
        Logger.i("TransferSuccess","发送消息，重新登录IMSDK，并获取会话列表")
        // postValue hands the value to observers on the main thread, so this call does not have to
        // run there itself.
        LiveDataBus.getInstance().with("event_transfer_record_success", Boolean::class.java).postValue(true)
        val actionUrl = "ywdreamer://nativepage/home/home"
        // Navigation uses the activity held by the handler. No further state is set after this.
        URLCenter.excuteURL(handler.getActivity(), actionUrl)
    }
}
