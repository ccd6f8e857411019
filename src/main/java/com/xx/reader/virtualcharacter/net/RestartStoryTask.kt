/*
 * Restarts the story in a room through the story restart URL, with roomId as the only query
 * parameter and base task defaults for everything else.
 */
package com.xx.reader.virtualcharacter.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

/**
 * 重进剧情时的网络请求
 */
open class RestartStoryTask(val roomId: String, listener: ReaderJSONNetTaskListener?)
    : ReaderProtocolJSONTask(listener) {

    init {
        mUrl = VCServerUrl.Story.restartUrl + "?roomId=" + roomId
    }
}
