/*
 * Fetches the chat background list for one room, sending the room id only as a URL query
 * parameter.
 */
package com.tencent.qcloud.tuikit.tuichat.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

open class GetChatBgListTask(val roomId: String, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {

    init {
        mUrl = ChatServerUrl.CHAT_BG_LIST + "?roomId=" + roomId
    }

}
