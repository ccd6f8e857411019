/*
 * Running state that starts the download and relays its progress and outcome through the handler.
 * It has no icon or button and reports isTransferring as true. It ends in TransferSuccess or
 * TransferFail.
 */
package com.xx.reader.virtualcharacter.ui.transfer.state

import com.qq.reader.common.Init
import com.qq.reader.component.logger.Logger
import com.xx.reader.virtualcharacter.ui.transfer.TransferUtil

class Transfering(
    private var handler: TransferStateHandler,
) :ITransferState {

    private val title: String = "正在恢复中..."
    private val iconRes: Nothing? = null
    private val statusText: String = ""
    private val description: String = "整个过程将会持续几分钟，为了保证数据的正常传输，请勿离开此页面"

    private val buttonText: Nothing? = null

    override fun getTitle(): String  = title

    override fun getIconRes(): Nothing?  = iconRes

    override fun getStatusText(): String = statusText

    override fun getDescription(): String = description

    override fun getButtonText(): Nothing? = buttonText

    /**
     * This is the only state that overrides this method, which lets the screen tell an active
     * transfer apart from every other state.
     */
    override fun isTransferring(): Boolean {
        return true
    }

    override fun execute() {
        // Without download info nothing is started, and the failure screen shows its default text.
        if (handler.getDownloadInfo() == null) {
            handler.setState(TransferFail(handler))
            return
        }
        TransferUtil.startTransfer(
            Init.appContext,
            handler.getDownloadInfo()!!,
            listener = object : TransferUtil.DownloadProgressListener {
                override fun onStart() {
                    Logger.i("Transfering","onStart")
                }

                // The resumed flag is dropped; only the byte counts reach the handler.
                override fun onProgress(current: Long, total: Long, resumed: Boolean) {
                    handler.notifyProgress(current, total)
                }

                override fun onSuccess() {
                    handler.setState(TransferSuccess(handler))
                }

                override fun onError(code: Int, message: String?) {
                    // The failure is reported to the callback before the state changes, for every
                    // error code.
                    handler.notifyFailed(code, message)
                    if (code == -2) {
                        // 错误码 -2 时以回调的错误信息作为描述
                        handler.setState(TransferFail(handler,message = message))
                    } else {
                        // Other codes keep the fixed default description, so the callback message
                        // is not shown.
                        handler.setState(TransferFail(handler))

                    }

                }
            })
    }

}
