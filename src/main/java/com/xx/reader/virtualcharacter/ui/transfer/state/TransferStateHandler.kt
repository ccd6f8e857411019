/*
 * Holds the current flow state and the download info that all states share, and reports state
 * changes, progress and failures to one optional callback. States call setState to move on.
 * setState only installs and announces the new state, so execute() must be called separately to
 * run it.
 */
package com.xx.reader.virtualcharacter.ui.transfer.state

import android.app.Activity
import androidx.annotation.WorkerThread
import com.qq.reader.component.logger.Logger
import com.xx.reader.virtualcharacter.ui.transfer.ChatRecordDownloadInfo

class TransferStateHandler(private val activity: Activity) {
    private var state: ITransferState? = null
    private var callback: StateChangeCallback? = null
    private val tag = "TransferStateHandler"
    private var downloadInfo: ChatRecordDownloadInfo? = null

    /**
     * Does nothing when no state has been set yet.
     */
    fun execute() {
        Logger.i(tag, "action ${state?.getStateName()}",true)
        state?.execute()
    }
    fun getActivity(): Activity {
        return activity
    }

    fun getState(): ITransferState? = state

    fun getDownloadInfo(): ChatRecordDownloadInfo? = downloadInfo

    /**
     * The callback runs on whichever thread calls this method.
     */
    @WorkerThread
    fun notifyFailed(
        code: Int,
        message: String?,
    ) {
        Logger.i(tag, "onFailed: $code/$message}",true)
        callback?.onFailed(code, message)
    }

    @WorkerThread
    fun notifyProgress(
        downloadedSize: Long,
        totalSize: Long,
    ) {
        Logger.i(tag, "onProgress: $downloadedSize/$totalSize}")
        callback?.onProgress(downloadedSize, totalSize)
    }

    fun setDownloadInfo(downloadInfo: ChatRecordDownloadInfo?) {
        this.downloadInfo = downloadInfo
    }

    fun setState(state: ITransferState) {
        Logger.i(tag, "setState ${state.getStateName()}",true)
        this@TransferStateHandler.state = state
        callback?.onStateChanged(state)
    }

    /**
     * Passing null stops further notifications.
     */
    fun setCallback(callback: StateChangeCallback?) {
        this.callback = callback
    }
}
