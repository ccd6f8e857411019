/*
 * Requests exit from the story running in the given room, passing the room id as a query parameter
 * to the story exit URL.
 */
package com.xx.reader.virtualcharacter.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

/**
 * 退出剧情
 */
open class QuitStoryTask(val roomId: String, listener: ReaderJSONNetTaskListener?): ReaderProtocolJSONTask(listener) {
    init {
        mUrl = VCServerUrl.Story.exitUrl + "?roomId=" + roomId
    }
}
