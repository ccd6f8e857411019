/*
 * Wraps either group or single chat room data, and apiType tells which of the two fields applies.
 */
package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

data class DreamChatRoomBean(
    var apiType: Int?, //GROUP_TYPE_GROUP_CHAT 群聊{@linkXxChatRoomBean} or 私聊GROUP_TYPE_SINGLE_CHAT {@linkSingleData}
    var groupData: XxChatRoomBean?,
    var singleData: SingleData?
):Serializable{
    companion object{
        const val GROUP_TYPE_GROUP_CHAT = 1
        const val GROUP_TYPE_SINGLE_CHAT = 2
    }
    /**
     * Adds no members to XxChatRoomBean, so single-chat data has the same shape as group-chat
     * data.
     */
    class SingleData:XxChatRoomBean()
}
