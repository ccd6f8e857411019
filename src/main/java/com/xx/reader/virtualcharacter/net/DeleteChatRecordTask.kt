package com.xx.reader.virtualcharacter.net

import com.qq.reader.component.logger.Logger
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

/**
 * msgSeqs is always sent, even when the list is empty; msgTime is optional.
 */
open class DeleteChatRecordTask(val roomId: String, val msgSeqs: List<Long>, val msgTime: List<Long>?, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {
    private val TAG: String = "DeleteChatRecordTask"

    init {
        mUrl = VCServerUrl.instance.getDelChatMsgUrl()
    }
    /**
     * POST时请求内容
     */
    override fun getRequestContent(): String {
        // Keys come from a HashMap, so their order in the JSON body is not fixed.
        val map = hashMapOf<String, Any>()
        map["roomId"] = roomId
        map["msgSeqs"] = msgSeqs
        // A null or empty msgTime leaves the key out of the body instead of sending an empty
        // array.
        if (msgTime != null && !msgTime.isNullOrEmpty()) map["msgTime"] = msgTime
        val requestContent = map.toJson()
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
