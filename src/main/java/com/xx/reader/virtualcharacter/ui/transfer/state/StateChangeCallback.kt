package com.xx.reader.virtualcharacter.ui.transfer.state

/**
 * What the transfer page hears from TransferStateHandler: a new state, download progress, a failure.
 */
interface StateChangeCallback {
    fun onStateChanged(state: ITransferState)
    fun onProgress(downloadedSize: Long, totalSize: Long)
    fun onFailed(code: Int, message: String?)
}
