/*
 * Sends a POST request with a JSON body that turns a room's dreamer greeting status on or off. The
 * URL is fixed in init, and the body is built from the constructor values when the content is
 * requested.
 */
package com.tencent.qcloud.tuikit.tuichat.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import org.json.JSONObject

open class ChangeDreamerGreetingTask(val roomId: String, val open: Boolean, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {

    init {
        mUrl = ChatServerUrl.CHAT_SET_DREAMER_GREETING_STATUS
    }

    override fun getRequestContent(): String {
        val jsonObject = JSONObject()
        jsonObject.put("roomId", roomId)
        // The flag goes out as a JSON boolean under "on", for example {"roomId":"r1","on":true}.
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
