/*
 * Turns raw JSON responses into typed UIReaderTaskListener callbacks: the code, the message and a
 * classOfT object are parsed on the calling thread, and only the success or error dispatch is
 * posted through YWHandler.
 */
package com.ixlefen.component

import com.ixlefen.baseutil.ext.parseCode
import com.ixlefen.baseutil.ext.parseData
import com.ixlefen.baseutil.ext.parseMsg
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask

/**
 * 解析返回的 JSON，并在 YWHandler 上回调结果
 */
class UIReaderTaskListenerWrapper2<T>(
    private val classOfT: Class<T>,
    private val taskListener: UIReaderTaskListener<T?>
) : ReaderJSONNetTaskListener {
    override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {

        YWHandler.getInstance().post {
            // Connection failures always report code -1 with a fixed message, and the exception
            // itself is dropped.
            taskListener.onError(-1, "网络错误,请稍后重试")
        }
    }

    override fun onConnectionRecieveData(
        task: ReaderProtocolTask?,
        response: String?,
        length: Long
    ) {
        val code = parseCode(response)
        val msg = parseMsg(response) ?: "网络错误,请稍后重试"
        val data =parseData(response, classOfT)
        YWHandler.getInstance().post {
            // Only code 0 counts as success; for example, code 401 goes to onError with the parsed
            // message or the fallback message.
            if (code == 0)
                taskListener.onSuccess(code, data)
            else
                taskListener.onError(code, msg)
        }
    }


}
