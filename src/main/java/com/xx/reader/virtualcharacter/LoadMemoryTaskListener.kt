/*
 * Turns a JSON network task's outcome into an ICommonCallback call. A connection error, an empty
 * body, or a response whose code is missing or not 0 reports onError(-1) with a fixed message.
 * Code 0 reports onSuccess.
 */
package com.xx.reader.virtualcharacter

import android.text.TextUtils
import com.google.gson.Gson
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.dreamer.common.listener.ICommonCallback
import com.ixlefen.dreamer.common.net.NetResult

class LoadMemoryTaskListener : ReaderJSONNetTaskListener {

    /**
     * Must be set before the task completes. When it is null, both outcomes are dropped.
     */
    var callback : ICommonCallback? = null

    override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
        callback?.onError(-1, "网络异常，请稍后再试")
    }

    override fun onConnectionRecieveData(task: ReaderProtocolTask?, result: String, status: Long) {
        if (TextUtils.isEmpty(result)) {
            callback?.onError(-1, "网络异常，请稍后再试")
            return 
        }
        val gson = Gson()
        var responseDto: NetResult<Any?> = NetResult()
        // Parsed against the raw NetResult class, so data stays untyped. Only the code field is
        // checked.
        var data = gson.fromJson(result, responseDto::class.java)
        if (data == null || data.code != 0) {
            callback?.onError(-1, "网络异常，请稍后再试")
        } else {
            callback?.onSuccess()
        }
    }
}
