/*
 * Ready state that shows the total size of the records to restore; its button starts the transfer.
 */
package com.xx.reader.virtualcharacter.ui.transfer.state

import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.transfer.TransferUtil

class TransferStart(
    private var handler: TransferStateHandler,
) :ITransferState {

    private val title: String = "恢复聊天记录"
    private val iconRes: Int = R.drawable.vc_transfer_prepare
    private val statusText: String
    private val description: String = "将此前备份的全部聊天记录，恢复到筑梦岛App的当前账号上"

    private val buttonText: String = "开始恢复"

    init {
        // Missing info, a null size or a non-numeric string such as "12a" all give 0. A value of
        // "2048" gives 2048, which reaches formatSize as 2048.0.
        val fileSize: Long = handler.getDownloadInfo()?.let {
            it.fileSize?.toLongOrNull()
        } ?:0L
        statusText = "共 ${TransferUtil.formatSize(fileSize.toDouble())} 记录"
    }

    override fun getTitle(): String  = title

    override fun getIconRes(): Int  = iconRes

    override fun getStatusText(): String = statusText

    override fun getDescription(): String = description

    override fun getButtonText(): String = buttonText

    override fun execute() {
        // Switches to Transfering before executing, so the handler runs the transfer action rather
        // than this one.
        handler.setState(Transfering(handler))
        handler.execute()
    }
}
