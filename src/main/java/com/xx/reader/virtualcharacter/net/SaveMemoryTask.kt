/*
 * Creates a memory book by POSTing the upload bean as JSON to the create URL. The base task reads
 * the body, content type and method from the overrides.
 */
package com.xx.reader.virtualcharacter.net

import com.google.gson.Gson
import com.qq.reader.component.logger.Logger
import com.xx.reader.virtualcharacter.bean.UploadMemoryBean
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

open class SaveMemoryTask(val uploadMemoryBean: UploadMemoryBean, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {
    private val TAG: String = "XxSaveMemoryTask"
    init {
        mUrl = VCServerUrl.createMemoryBookUrl
    }

    /**
     * POST时请求内容
     */
    override fun getRequestContent(): String {
        // Uses a fresh Gson instance rather than the toJson extension used by the other tasks, and
        // logs the body before returning it.
        val requestContent = Gson().toJson(uploadMemoryBean)
        Logger.i(TAG, "requestContent = $requestContent")
        return requestContent
    }

    /**
     * POST时请求ContentType
     */
    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String {
        return "POST"
    }
}
