/*
 * Wraps a ReaderJSONNetTaskListener and re-posts both callbacks through YWHandler's post, passing
 * the task, error, response and length to the wrapped listener unchanged.
 */
package com.ixlefen.component

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask

/**
 * 将回调切换到 YWHandler 上执行
 */
class UIReaderTaskListenerWrapper(private val taskListener: ReaderJSONNetTaskListener) :
    ReaderJSONNetTaskListener {
    override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
        YWHandler.getInstance().post { taskListener.onConnectionError(task, e) }
    }

    override fun onConnectionRecieveData(
        task: ReaderProtocolTask?,
        response: String?,
        length: Long
    ) {
        // The call returns right after posting, and the wrapped listener runs later.
        YWHandler.getInstance().post { taskListener.onConnectionRecieveData(task, response, length) }
    }


}
