/*
 * Sends a restart request for a room to VCServerUrl.restartUrl, not the Story restart URL, with
 * roomId as the only query parameter.
 */
package com.xx.reader.virtualcharacter.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

open class ReEnterDreamTask(val roomId: String, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {
    private val TAG: String = "ReEnterDreamTask"

    init {
        mUrl = VCServerUrl.restartUrl + "?roomId=" + roomId
    }
}
