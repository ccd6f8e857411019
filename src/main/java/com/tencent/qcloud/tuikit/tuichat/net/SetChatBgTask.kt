/*
 * Posts a room's chat background setting as JSON built from the four constructor values, and logs
 * the body before handing it to the base task.
 */
package com.tencent.qcloud.tuikit.tuichat.net

import com.qq.reader.component.logger.Logger
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import org.json.JSONObject

/**
 * picType, id and scope are vars that are read only when the body is built, so any change made
 * before the request goes out is what gets sent.
 */
open class SetChatBgTask(val roomId: String, var picType: Int, var id: String,var scope:Int, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {

    private val TAG = "SetChatBgTask"

    init {
        mUrl = ChatServerUrl.CHAT_SET_BG
    }


    override fun getRequestContent(): String {
        val jsonObject = JSONObject()
        jsonObject.put("roomId",roomId)
        jsonObject.put("picType",picType)
        jsonObject.put("id",id)
        jsonObject.put("scope",scope)
        val requestContent = jsonObject.toString()
        Logger.i(TAG, "requestContent = $requestContent")
        return requestContent
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String? {
        return "POST"
    }

}
