/*
 * Asks one character to speak in a group chat room. Only the URL is set here, so everything else
 * comes from the base task.
 */
package com.xx.reader.virtualcharacter.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

open class CharacterSpeakTask(val roomId: String, val characterId: String, listener: ReaderJSONNetTaskListener?) :
    ReaderProtocolJSONTask(listener) {
    init {
        // Example: characterId 7 and roomId 3 give groupChatUrl?characterId=7&roomId=3.
        mUrl = VCServerUrl.groupChatUrl + "?characterId=" + characterId + "&roomId=" + roomId
    }
}
