/*
 * Failure state shown after a transfer error. Its button retries by switching back to the
 * transferring state and running it at once. An optional message replaces the default description.
 */
package com.xx.reader.virtualcharacter.ui.transfer.state

import com.xx.reader.virtualcharacter.R

class TransferFail(
    private var handler: TransferStateHandler,
    private var message: String? = null,
) :ITransferState {

    private val title: String = "恢复失败"
    private val iconRes: Int = R.drawable.vc_transfer_fail
    private val statusText: Nothing? = null
    /**
     * A null message, as on the generic error path, falls back to the fixed retry text.
     */
    private val description: String = message ?:"数据传输失败，请刷新页面重试"
    private val buttonText: String = "点此重试"

    override fun getTitle(): String  = title

    override fun getIconRes(): Int  = iconRes

    override fun getStatusText(): Nothing? = statusText

    override fun getDescription(): String = description

    override fun getButtonText(): String = buttonText

    override fun execute() {
        handler.setState(Transfering(handler))
        handler.execute()
    }


}
