/*
 * A POST request whose JSON body is the given string; OstarSDKUtil uses it to send the SDK token
 * to the exchange URL.
 */
package com.qq.reader.common.ostar

import com.ixlefen.component.businesstask.ordinal.ReaderEncodingMap
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

class OstarExchangeConfigTask(url: String, private val content: String?, listener: ReaderJSONNetTaskListener) : ReaderProtocolJSONTask(listener) {

    init {
        mUrl = url
    }

    override fun getRequestContent(): String {
        // A null body is sent as an empty string.
        return content ?: ""
    }

    // This request sends no basic headers
    override fun initBasicHeader(readerEncodingMap: ReaderEncodingMap?) {
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String {
        return "POST"
    }
}
