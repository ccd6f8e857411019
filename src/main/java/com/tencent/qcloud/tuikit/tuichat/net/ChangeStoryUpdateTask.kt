/*
 * Uses the same request shape as the greeting switch, but targets the story update status
 * endpoint: a POST whose JSON body carries the room id and an on/off flag.
 */
package com.tencent.qcloud.tuikit.tuichat.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import org.json.JSONObject

open class ChangeStoryUpdateTask(val roomId: String, val open: Boolean, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {

    init {
        mUrl = ChatServerUrl.CHAT_SET_STORY_UPDATE_STATUS
    }

    override fun getRequestContent(): String {
        val jsonObject = JSONObject()
        jsonObject.put("roomId", roomId)
        // Because open is written as a JSON boolean, false is sent as "on":false rather than left
        // out.
        jsonObject.put("on", open)
        return jsonObject.toString()
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String? {
        return "POST"
    }
}
