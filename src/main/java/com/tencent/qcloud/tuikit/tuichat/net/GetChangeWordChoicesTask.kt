/*
 * Posts the given choices as a JSON array under "choices", with one object per Choice holding its
 * msg, msgType and selected values. The body is logged before it is returned to the base task.
 */
package com.tencent.qcloud.tuikit.tuichat.net

import com.qq.reader.component.logger.Logger
import com.xx.reader.virtualcharacter.bean.Choice
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import org.json.JSONArray
import org.json.JSONObject

/**
 * choices is a var that is read only when the body is built, so reassigning it before then changes
 * what is sent.
 */
open class GetChangeWordChoicesTask(var choices:List<Choice>, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {

    private val TAG = "GetChangeWordChoicesTask"

    init {
        mUrl = ChatServerUrl.CHAT_GET_CHOICES
    }

    override fun getRequestContent(): String {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        // An empty list still yields {"choices":[]}, and the array keeps the list's order.
        for (choice in choices) {
            val choiceJson = JSONObject()
            choiceJson.put("msg",choice.msg)
            choiceJson.put("msgType",choice.msgType)
            choiceJson.put("selected",choice.selected)
            jsonArray.put(choiceJson)
        }
        jsonObject.put("choices",jsonArray)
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
