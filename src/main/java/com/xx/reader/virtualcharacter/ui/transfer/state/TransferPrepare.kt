/*
 * Initial state that fetches download info. It moves to TransferStart on success, straight to
 * TransferSuccess on code -2000, or to TransferPrepareFail on any other failure. Going back is
 * disabled while this state is active.
 */
package com.xx.reader.virtualcharacter.ui.transfer.state

import com.xx.reader.api.listener.CommonCallback
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.transfer.ChatRecordDownloadInfo
import com.xx.reader.virtualcharacter.ui.transfer.TransferUtil

class TransferPrepare(
    private var handler: TransferStateHandler,
) : ITransferState {

    private val title: String = "恢复聊天记录"
    private val iconRes: Int = R.drawable.vc_transfer_prepare
    private val statusText: String = "数据计算中..."
    private val description: String = "将此前备份的全部聊天记录，恢复到筑梦岛App的当前账号上"

    private val buttonText: String = "开始恢复"

    override fun getTitle(): String = title

    override fun getIconRes(): Int = iconRes

    override fun getStatusText(): String = statusText

    override fun getDescription(): String = description

    override fun getButtonText(): String = buttonText

    override fun canGoBack(): Boolean {
        return false
    }

    override fun execute() {
        TransferUtil.getDownloadInfo(callback = object : CommonCallback<ChatRecordDownloadInfo> {
            override fun onSuccess(t: ChatRecordDownloadInfo?) {
                // The info is stored before the state change because TransferStart reads it in its
                // constructor.
                handler.setDownloadInfo(t)
                handler.setState(TransferStart(handler))
            }

            override fun onFailed(code: Int, msg: String) {
                // Code -2000 skips the transfer entirely and goes to the success state without
                // reporting a failure.
                if (code == -2000){
                    handler.setState(TransferSuccess(handler))
                }else{
                    // Listeners hear the error first, then the change to the retryable failure
                    // screen.
                    handler.notifyFailed(code, msg)
                    handler.setState(TransferPrepareFail(handler))
                }
            }

        })
    }

}
