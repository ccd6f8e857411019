package com.xx.reader.virtualcharacter.ui.data

import com.xx.reader.api.IgnoreProguard

/**请求群聊记忆数据实体
 * qurl     角色对应群聊二维码跳转链接
 * roomId   角色对应群聊 id
 * room     角色对应群聊相关数据
 */
data class LoadGroupMemoryResponse(val qurl: String? = null,
                                   val room: RoomInfo? = null,
                                   val roomId: String? = null) :IgnoreProguard()
