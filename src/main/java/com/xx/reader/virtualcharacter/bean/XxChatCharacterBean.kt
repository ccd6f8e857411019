package com.xx.reader.virtualcharacter.bean

import java.io.Serializable

/**
 * 对话角色
 * @property characterId String? 角色ID
 * @property characterName String? 角色名字
 * @property characterAvatar String? 角色头像
 * @property characterQurl String? 角色链接
 * @property characterSenderId String? 角色发送者ID
 * @property visibleType Int? 角色可见类型
 * @property characterDeleteStatus Int? 删除状态，1为已删除
 * @property bubbleId String? 气泡ID
 * @property selected Boolean 是否选中
 */
data class XxChatCharacterBean(
    var characterId: String?, // 角色ID
    var characterName: String?, // 角色名字
    var characterAvatar: String?, // 头像
    var characterQurl: String?,
    var characterSenderId: String?, // 角色userId
    var visibleType: Int?, // 公开状态
    var characterDeleteStatus: Int? = null,
    var bubbleId: String? = null,
    var selected: Boolean = false, // 是否选中
) : Serializable {
    /**
     * Only a status of exactly 1 counts as deleted. A null status, the default, returns false, as
     * does any other value, so an unknown status is treated as not deleted.
     */
    fun deleted() = characterDeleteStatus?.let { it == 1 } ?: false // 是否已删除
}
