/*
 * Shown when fetching download info fails. Its button restarts the flow by installing a fresh
 * TransferPrepare and executing it immediately.
 */
package com.xx.reader.virtualcharacter.ui.transfer.state

import com.xx.reader.virtualcharacter.R

class TransferPrepareFail(
    private var handler: TransferStateHandler,
) : ITransferState {

    private val title: String = "恢复聊天记录"
    private val iconRes: Int = R.drawable.vc_transfer_prepare
    private val statusText: String = "数据计算失败"
    private val description: String = "将此前备份的全部聊天记录，恢复到筑梦岛App的当前账号上"

    private val buttonText: String = "重试"

    override fun getTitle(): String = title

    override fun getIconRes(): Int = iconRes

    override fun getStatusText(): String = statusText

    override fun getDescription(): String = description

    override fun getButtonText(): String = buttonText

    override fun execute() {
        // handler.execute() runs whatever state was just set, so setState must come before
        // execute. Each retry uses a new instance.
        handler.setState(TransferPrepare(handler))
        handler.execute()
    }

}
