/*
 * Closes the given egg in a room by sending both ids as query parameters, so roomId r1 and eggId 3
 * give a URL ending in ?roomId=r1&eggId=3.
 */
package com.tencent.qcloud.tuikit.tuichat.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

open class CloseChatEggTask(val roomId: String, val eggId: Int, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {

    init {
        mUrl = ChatServerUrl.CHAT_CLOSE_SKY_EGG + "?roomId=" + roomId + "&eggId=" + eggId
    }

}
