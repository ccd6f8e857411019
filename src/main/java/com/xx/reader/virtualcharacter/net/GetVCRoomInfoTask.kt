/*
 * Builds the URL that initializes or fetches a chat room's info. It picks the main parameter first
 * and then appends the optional ones.
 */
package com.xx.reader.virtualcharacter.net

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask

class GetVCRoomInfoTask @JvmOverloads constructor(
    characterIds: String? = null,
    roomId: String? = null,
    memoryBookId: String? = null,
    restartHis: Int? = 1,
    listener: ReaderJSONNetTaskListener?,
    storyId: String? = null) :
    ReaderProtocolJSONTask(listener) {

    init {
        // roomId wins over characterIds: if both are given, only roomId goes into the URL.
        if (!roomId.isNullOrEmpty()) {
            // 如果传了roomId，走继续聊逻辑
            mUrl = VCServerUrl.initAndGetRoomInfoUrl + "?roomId=" + roomId
        } else if (!characterIds.isNullOrEmpty()) {
            // 走特定群聊逻辑，首次进入该群聊
            mUrl = VCServerUrl.initAndGetRoomInfoUrl + "?characterIds=" + characterIds
        }
        if (!memoryBookId.isNullOrEmpty()) {
            mUrl += "&memoryBookId=" + memoryBookId
        }
        if (!storyId.isNullOrEmpty()) {
            mUrl += "&storyId=" + storyId
        }
        // restartHis is inverted: 1 (the default) appends restartHis=0, any other number appends
        // restartHis=1, and null appends nothing.
        if (restartHis != null) {
            mUrl = if (restartHis == 1) {
                "$mUrl&restartHis=0"
            } else {
                "$mUrl&restartHis=1"
            }
        }
    }
}
