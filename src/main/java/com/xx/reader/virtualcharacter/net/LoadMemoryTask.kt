/*
 * Loads a memory book into a room. Both ids go into the query string, and method and body come
 * from the base task.
 */
package com.xx.reader.virtualcharacter.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

class LoadMemoryTask(roomId: String, memoryBookId: String, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {

    init {
        mUrl = VCServerUrl.loadMemoryBookUrl + "?roomId=" + roomId + "&memoryBookId=" + memoryBookId
    }
}
