/*
 * Queries whether a room has chat history. The room id travels only as a query parameter appended
 * to the URL, and no request body is overridden.
 */
package com.tencent.qcloud.tuikit.tuichat.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

open class CheckHasHistoryTask(val roomId: String, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {

    init {
        mUrl = ChatServerUrl.CHAT_CHECK_HAS_HISTORY + "?roomId=" + roomId
    }

}
