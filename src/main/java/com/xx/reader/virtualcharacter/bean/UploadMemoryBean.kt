package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

/**
 * Java serialization of this bean also writes every MemoryItem in msgList, so MemoryItem must stay
 * Serializable too. A null msgList is allowed and means no message list.
 */
data class UploadMemoryBean(
    var title: String, // 对话标题
    var imRoomId: String, // 对话ID
    var visible: Int, // 可见类型
    var msgList: List<MemoryItem>?
) : Serializable {

    /**
     * 消息体
     * @property text String 对话文本
     * @property senderType Int 发送者类型
     * @property senderUserId String 发送者ID
     * @property senderUserName String 发送者名称
     * @property msgSendTime String 消息发送时间
     * @property self Boolean 消息是否自己发送
     */
    data class MemoryItem(
        var text: String?,
        var senderType: Int, // 发送人类型
        var senderUserId: String?,
        var senderUserName: String?,
        var msgSendTime: String, // 消息发送的时间
        var self: Boolean = false, // 消息是否自己发送
    ) : Serializable
}
