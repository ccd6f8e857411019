/*
 * Fetches the details of one memory, identified by memoryId in the query string. Only the URL is
 * set here, so method and body come from the base task.
 */
package com.xx.reader.virtualcharacter.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

open class GetMemoryDetailTask(val memoryId: String, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {
    private val TAG: String = "GetMemoryDetailTask"

    init {
        mUrl = VCServerUrl.memoryDetailUrl + "?memoryId=$memoryId"
    }
}
