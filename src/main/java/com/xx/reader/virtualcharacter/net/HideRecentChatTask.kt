/*
 * Hides a room from the recent chat list by POSTing a JSON object that holds only the room id to
 * the discovery hide URL.
 */
package com.xx.reader.virtualcharacter.net

import com.qq.reader.component.logger.Logger
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import org.json.JSONObject

open class HideRecentChatTask(val roomId: String, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {
    private val TAG: String = "HideRecentChatTask"

    init {
        mUrl = VCServerUrl.Discovery.hideRoomUrl
    }

    /**
     * POST时请求内容
     */
    override fun getRequestContent(): String {
        // Built with org.json directly instead of a map. The object is turned into a string twice,
        // once for the log and once for the return.
        val jo: JSONObject = JSONObject();
        jo.put("roomId", roomId);
        Logger.i(TAG, "requestContent = ${jo.toString()}")
        return jo.toString()
    }

    /**
     * POST时请求ContentType
     */
    override fun getContentType(): String {
        return "application/json"
    }

    override fun getRequestMethod(): String? {
        return "POST";
    }
}
